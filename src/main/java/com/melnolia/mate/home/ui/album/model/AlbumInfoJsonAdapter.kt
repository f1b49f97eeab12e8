/*
 * Converts AlbumInfo to and from a JSON object with nine keys, using one Moshi adapter per field
 * type. Reading stores each recognised key in a local variable. It fails on a missing or null
 * required field and records in a bit mask which of the three optional fields appeared. If all
 * three appeared, it calls the constructor directly. Otherwise it calls the Kotlin
 * default-argument constructor by reflection, cached in constructorRef, so the absent fields take
 * their declared defaults.
 */
package com.melnolia.mate.home.ui.album.model

import com.melnolia.mate.home.ui.feed.model.FeedAuthorInfo
import com.melnolia.mate.home.ui.feed.model.UgcImageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumInfo>() {
  /**
   * The order of these names fixes the indices that selectName returns, so the branches in
   * fromJson must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "albumName", "cover", "author", "contentTypeId", "playQty", "status", "createTime",
      "updateTime")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "albumName")

  private val ugcImageInfoAdapter: JsonAdapter<UgcImageInfo> =
      moshi.adapter(UgcImageInfo::class.java, emptySet(), "cover")

  private val feedAuthorInfoAdapter: JsonAdapter<FeedAuthorInfo> =
      moshi.adapter(FeedAuthorInfo::class.java, emptySet(), "author")

  private val intNullableAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "contentTypeId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "playQty")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createTime")

  /**
   * Holds the reflective constructor after its first lookup. It is volatile so other threads see
   * the stored value, though threads racing on the first call may each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AlbumInfo>? = null

  override fun fromJson(reader: JsonReader): AlbumInfo {
    // Starts with every bit set. Bits 4, 7 and 8 match the option indices of contentTypeId,
    // createTime and updateTime, and each is cleared when its key is read. A bit still set tells
    // the default-argument constructor to use that parameter's default.
    var mask0 = -1
    var id: Long? = null
    var albumName: String? = null
    var cover: UgcImageInfo? = null
    var author: FeedAuthorInfo? = null
    var contentTypeId: Int? = null
    var playQty: Int? = null
    var status: Int? = null
    var createTime: String? = null
    var updateTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their whole value, so extra keys in the input
          // are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key given twice keeps its last value. An explicit null for a required field fails
          // here, while an absent key fails only after the object ends.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          albumName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumName",
              "albumName", reader)
        }
        2 -> {
          cover = ugcImageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
              "cover", reader)
        }
        3 -> {
          author = feedAuthorInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
              "author", reader)
        }
        4 -> {
          contentTypeId = intNullableAdapter.fromJson(reader)
          // Bit 4 (0x10) is cleared even when the value read is null, so an explicit null counts
          // as present and replaces the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          playQty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playQty", "playQty",
              reader)
        }
        6 -> {
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        7 -> {
          createTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          updateTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe6f is all ones with bits 4, 7 and 8 cleared (0x10 + 0x80 + 0x100 = 0x190), meaning
    // all three optional keys appeared.
    if (mask0 == 0xfffffe6f.toInt()) {
      return AlbumInfo(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          albumName = albumName ?: throw Util.missingProperty("albumName", "albumName", reader),
          cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
          author = author ?: throw Util.missingProperty("author", "author", reader),
          contentTypeId = contentTypeId,
          playQty = playQty ?: throw Util.missingProperty("playQty", "playQty", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          createTime = createTime,
          updateTime = updateTime
      )
    } else {
      // Example: input with contentTypeId but without createTime or updateTime leaves mask0 at
      // 0xffffffef. That takes this path, and bits 7 and 8 make the constructor use the defaults
      // for those two fields. The parameter types mirror AlbumInfo's fields, followed by the mask
      // and the marker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AlbumInfo> = constructorRef ?:
          AlbumInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
          UgcImageInfo::class.java, FeedAuthorInfo::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          albumName ?: throw Util.missingProperty("albumName", "albumName", reader),
          cover ?: throw Util.missingProperty("cover", "cover", reader),
          author ?: throw Util.missingProperty("author", "author", reader),
          contentTypeId,
          playQty ?: throw Util.missingProperty("playQty", "playQty", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          createTime,
          updateTime,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: AlbumInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as options, and the optional fields go through the
    // nullable adapters.
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("albumName")
    stringAdapter.toJson(writer, value.albumName)
    writer.name("cover")
    ugcImageInfoAdapter.toJson(writer, value.cover)
    writer.name("author")
    feedAuthorInfoAdapter.toJson(writer, value.author)
    writer.name("contentTypeId")
    intNullableAdapter.toJson(writer, value.contentTypeId)
    writer.name("playQty")
    intAdapter.toJson(writer, value.playQty)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("createTime")
    nullableStringAdapter.toJson(writer, value.createTime)
    writer.name("updateTime")
    nullableStringAdapter.toJson(writer, value.updateTime)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AlbumInfo").append(')') }
}
