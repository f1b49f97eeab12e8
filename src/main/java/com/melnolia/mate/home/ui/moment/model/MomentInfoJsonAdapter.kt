/*
 * Turns MomentInfo to and from JSON with Moshi. fromJson reads fields by name into locals and
 * tracks which optional fields appeared in a bit mask. It then calls the primary constructor if
 * all of them appeared, or else the Kotlin default-argument constructor through reflection. toJson
 * writes all nine fields in a fixed order.
 */
package com.melnolia.mate.home.ui.moment.model

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MomentInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MomentInfo>() {
  /**
   * Index order here matches the when branches in fromJson; selectName returns -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("momentId", "user", "lineStatus",
      "text", "video", "cover", "imageList", "interactData", "createTime")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "momentId")

  private val userInfoAdapter: JsonAdapter<UserInfo> = moshi.adapter(UserInfo::class.java,
      emptySet(), "user")

  /**
   * The boxed Int type lets a JSON null come through as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "lineStatus")

  /**
   * Shared by text and createTime.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * Shared by video and cover.
   */
  private val nullableUgcMediaInfoAdapter: JsonAdapter<UgcMediaInfo?> =
      moshi.adapter(UgcMediaInfo::class.java, emptySet(), "video")

  private val nullableImageListAdapter:
      JsonAdapter<List<UgcMediaInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UgcMediaInfo::class.java),
      emptySet(), "imageList")

  private val interactDataAdapter: JsonAdapter<InteractData> =
      moshi.adapter(InteractData::class.java, emptySet(), "interactData")

  /**
   * Looked up lazily and cached. Concurrent first calls may each look it up, and the later write
   * stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MomentInfo>? = null

  override fun fromJson(reader: JsonReader): MomentInfo {
    var momentId: Long? = null
    var user: UserInfo? = null
    var lineStatus: Int? = null
    var text: String? = null
    var video: UgcMediaInfo? = null
    var cover: UgcMediaInfo? = null
    var imageList: List<UgcMediaInfo>? = null
    var interactData: InteractData? = null
    var createTime: String? = null
    // Bit i stands for constructor parameter i, and a set bit means "use the default". Clearing a
    // bit marks a value as read from JSON. Bits 0, 1 and 7 (momentId, user, interactData) are
    // never cleared, since those parameters have no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws here, before the missing-property
        // check.
        0 -> momentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("momentId",
            "momentId", reader)
        1 -> user = userInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "user", "user", reader)
        2 -> {
          // An explicit null still clears the bit, so it counts as supplied. The result is the
          // same because the default is null.
          lineStatus = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          video = nullableUgcMediaInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          cover = nullableUgcMediaInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          imageList = nullableImageListAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> interactData = interactDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "interactData", "interactData", reader)
        8 -> {
          createTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names and their values are skipped, not rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xfffffe83.toInt()) {
      return MomentInfo(
          momentId = momentId ?: throw Util.missingProperty("momentId", "momentId", reader),
          user = user ?: throw Util.missingProperty("user", "user", reader),
          lineStatus = lineStatus,
          text = text,
          video = video,
          cover = cover,
          imageList = imageList,
          interactData = interactData ?: throw Util.missingProperty("interactData",
              "interactData", reader),
          createTime = createTime
      )
    } else {
      // The synthetic constructor takes the normal parameters plus the int mask and a marker
      // argument. Kotlin uses the mask to swap in defaults for the set bits.
      val constructorRef = this.constructorRef ?:
          MomentInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              UserInfo::class.java, Int::class.javaObjectType, String::class.java,
              UgcMediaInfo::class.java, UgcMediaInfo::class.java, List::class.java,
              InteractData::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing required field throws missingProperty in this branch too.
      return constructorRef.newInstance(
          momentId ?: throw Util.missingProperty("momentId", "momentId", reader),
          user ?: throw Util.missingProperty("user", "user", reader),
          lineStatus,
          text,
          video,
          cover,
          imageList,
          interactData ?: throw Util.missingProperty("interactData", "interactData", reader),
          createTime,
          mask0,
          null
      )
    }
  }

  /**
   * Nulls are refused here; wrapping the adapter with nullSafe() handles them.
   */
  override fun toJson(writer: JsonWriter, value_: MomentInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("momentId")
    longAdapter.toJson(writer, value_.momentId)
    writer.name("user")
    userInfoAdapter.toJson(writer, value_.user)
    writer.name("lineStatus")
    nullableIntAdapter.toJson(writer, value_.lineStatus)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("video")
    nullableUgcMediaInfoAdapter.toJson(writer, value_.video)
    writer.name("cover")
    nullableUgcMediaInfoAdapter.toJson(writer, value_.cover)
    writer.name("imageList")
    nullableImageListAdapter.toJson(writer, value_.imageList)
    writer.name("interactData")
    interactDataAdapter.toJson(writer, value_.interactData)
    writer.name("createTime")
    nullableStringAdapter.toJson(writer, value_.createTime)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MomentInfo").append(')') }
}
