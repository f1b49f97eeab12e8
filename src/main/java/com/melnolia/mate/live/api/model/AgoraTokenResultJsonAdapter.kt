/*
 * Reads and writes AgoraTokenResult as a JSON object with the keys rtcToken and rtmToken, both
 * handled by the same String adapter. fromJson records the keys it saw in a bit mask. When a key
 * is missing, it builds the result through Kotlin's synthetic default-argument constructor so the
 * declared defaults apply. That constructor is looked up by reflection on first need and then
 * cached.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgoraTokenResultJsonAdapter(moshi: Moshi) : JsonAdapter<AgoraTokenResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rtcToken", "rtmToken")

  private val rtcTokenAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "rtcToken")

  @Volatile
  private var constructorRef: Constructor<AgoraTokenResult>? = null

  override fun fromJson(reader: JsonReader): AgoraTokenResult {
    var rtcToken: String? = null
    var rtmToken: String? = null

    // Starts with all bits set; a cleared bit marks a supplied parameter, with bit 0 for rtcToken
    // and bit 1 for rtmToken. For example, JSON with only rtmToken leaves mask0 at 0xfffffffd, so
    // rtcToken takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rtcToken = rtcTokenAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rtmToken = rtcTokenAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits were cleared, so every parameter was supplied and the plain
    // constructor is enough.
    return if (mask0 == 0xfffffffc.toInt()) {
      AgoraTokenResult(
          rtcToken = rtcToken,
          rtmToken = rtmToken
      )
    } else {
      // The field is volatile, and concurrent first calls may each perform the lookup and store an
      // equal Constructor.
      val localConstructor: Constructor<AgoraTokenResult> = this.constructorRef ?: run {
        val tmp = AgoraTokenResult::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = tmp
        tmp
      }
      // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter slot.
      localConstructor.newInstance(
          rtcToken,
          rtmToken,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AgoraTokenResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rtcToken")
    rtcTokenAdapter.toJson(writer, value_.rtcToken)
    writer.name("rtmToken")
    rtcTokenAdapter.toJson(writer, value_.rtmToken)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AgoraTokenResult").append(')')
    }
}
