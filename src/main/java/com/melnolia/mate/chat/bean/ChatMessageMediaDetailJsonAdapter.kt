/*
 * Converts ChatMessageMediaDetail to and from JSON with Moshi using the keys "time" and
 * "voiceOrVideoStatus". Both fields go through one nullable integer adapter, so a missing key and
 * a JSON null give the same result. Unknown keys are skipped, and toJson always writes both keys
 * in a fixed order.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatMessageMediaDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageMediaDetail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time", "voiceOrVideoStatus")

  /**
   * One boxed-Integer adapter serves both fields; being nullable, it accepts JSON null for either
   * without throwing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "time")

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("ChatMessageMediaDetail").append(')')
  }

  override fun fromJson(reader: JsonReader): ChatMessageMediaDetail {
    var time: Int? = null
    var voiceOrVideoStatus: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The index comes from the position of "time" in options; "voiceOrVideoStatus" is index 1.
        0 -> time = nullableIntAdapter.fromJson(reader)
        1 -> voiceOrVideoStatus = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty JSON object yields an instance with both values null.
    return ChatMessageMediaDetail(
        time = time,
        voiceOrVideoStatus = voiceOrVideoStatus,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageMediaDetail?) {
    requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("time")
    // A null field is passed to the nullable adapter and written as a JSON null value, not left
    // out of the object.
    nullableIntAdapter.toJson(writer, value_.time)
    writer.name("voiceOrVideoStatus")
    nullableIntAdapter.toJson(writer, value_.voiceOrVideoStatus)
    writer.endObject()
  }
}
