/*
 * Converts UgcContentInfo to and from JSON with Moshi, one JSON name per property. fromJson reads
 * each known name into a local through per-type child adapters built once in the constructor, and
 * skips unknown names. While reading, it tracks in an int bit mask which optional parameters were
 * seen. If every optional field appeared, it calls the primary constructor. Otherwise it calls
 * Kotlin's defaults constructor through reflection, so absent fields take their declared defaults.
 * toJson writes every property in declaration order.
 */
package com.melnolia.mate.home.ui.feed.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UgcContentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UgcContentInfo>() {
  /**
   * The order of these names fixes the indexes returned by selectName, which the when branches in
   * fromJson depend on; reordering here means reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ugcType", "title",
      "playCount", "contentImgList", "cover", "media", "albumId", "albumName", "ugcFlag")

  /**
   * This adapter does not accept null; a JSON null for id ends up as the unexpectedNull error
   * thrown in fromJson.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val ugcTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ugcType")

  /**
   * Shared by title, albumName and ugcFlag, which are all nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * javaObjectType requests the boxed Integer adapter, which Moshi makes null-safe, so a JSON null
   * reads as null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "playCount")

  private val contentImgListAdapter: JsonAdapter<List<UgcImageInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UgcImageInfo::class.java),
      emptySet(), "contentImgList")

  private val coverAdapter: JsonAdapter<UgcImageInfo?> = moshi.adapter(UgcImageInfo::class.java,
      emptySet(), "cover")

  private val mediaAdapter: JsonAdapter<UgcMediaInfo> = moshi.adapter(UgcMediaInfo::class.java,
      emptySet(), "media")

  private val albumIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "albumId")

  @Volatile
  private var constructorRef: Constructor<UgcContentInfo>? = null

  override fun toString(): String {
    return buildString(36) {
        append("GeneratedJsonAdapter(").append("UgcContentInfo").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): UgcContentInfo {
    // All locals start null, so after the loop a required field that never appeared can be told
    // apart from one that was read.
    var id: Long? = null
    var ugcType: String? = null
    var title: String? = null
    var playCount: Int? = null
    var contentImgList: List<UgcImageInfo>? = null
    var cover: UgcImageInfo? = null
    var media: UgcMediaInfo? = null
    var albumId: Long? = null
    var albumName: String? = null
    var ugcFlag: String? = null
    // Starts with all bits set; bit i is cleared when parameter i is read. Bits are cleared only
    // for parameters with defaults (indexes 2 to 5 and 7 to 9), because id, ugcType and media are
    // required.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required field fails here at once, naming the field; a
          // field that is absent is only detected after the object ends.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          ugcType = ugcTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ugcType",
              "ugcType", reader)
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          // Clears bit 2, the index of title. The bit is cleared even for an explicit JSON null,
          // and since the default is also null, both cases give the same result.
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          playCount = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          contentImgList = contentImgListAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          cover = coverAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          media = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media", "media",
              reader)
        }
        7 -> {
          albumId = albumIdAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          albumName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          ugcFlag = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc43 is -1 with bits 2, 3, 4, 5, 7, 8 and 9 cleared, meaning every optional field was
    // present. For example, JSON lacking only cover leaves bit 5 set, which gives 0xfffffc63, so
    // the reflective branch runs.
    return if (mask == 0xfffffc43.toInt()) {
      // All parameters present, call the constructor directly
      UgcContentInfo(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          ugcType = ugcType ?: throw Util.missingProperty("ugcType", "ugcType", reader),
          title = title,
          playCount = playCount,
          contentImgList = contentImgList,
          cover = cover,
          media = media ?: throw Util.missingProperty("media", "media", reader),
          albumId = albumId,
          albumName = albumName,
          ugcFlag = ugcFlag
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:  UgcContentInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaObjectType, List::class.java, UgcImageInfo::class.java, UgcMediaInfo::class.java, Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ constructorRef = it }
      // Arguments follow the defaults constructor's signature: the ten properties, then the mask,
      // where a set bit makes Kotlin substitute that parameter's default, then null for the marker
      // parameter. Required fields are checked on this branch too, so a missing id, ugcType or
      // media throws on either path.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          ugcType ?: throw Util.missingProperty("ugcType", "ugcType", reader),
          title,
          playCount,
          contentImgList,
          cover,
          media ?: throw Util.missingProperty("media", "media", reader),
          albumId,
          albumName,
          ugcFlag,
          mask,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UgcContentInfo?) {
    // A null UgcContentInfo is rejected here; to write a null JSON value, callers must wrap this
    // adapter with nullSafe().
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("ugcType")
    ugcTypeAdapter.toJson(writer, value_.ugcType)
    writer.name("title")
    // Every nullable field is passed to the writer even when null; whether a null name and value
    // actually appear in the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("playCount")
    nullableIntAdapter.toJson(writer, value_.playCount)
    writer.name("contentImgList")
    contentImgListAdapter.toJson(writer, value_.contentImgList)
    writer.name("cover")
    coverAdapter.toJson(writer, value_.cover)
    writer.name("media")
    mediaAdapter.toJson(writer, value_.media)
    writer.name("albumId")
    albumIdAdapter.toJson(writer, value_.albumId)
    writer.name("albumName")
    nullableStringAdapter.toJson(writer, value_.albumName)
    writer.name("ugcFlag")
    nullableStringAdapter.toJson(writer, value_.ugcFlag)
    writer.endObject()
  }
}
