/*
 * Converts LiveBounceMessage to and from a JSON object with a single required "message" key, and
 * hands the nested value to a LiveBounce adapter taken from the shared Moshi instance. fromJson
 * accepts keys in any order and keeps the last "message" it sees. It fails if that value is an
 * explicit null or never appears, and toJson writes back only that key.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveBounceMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveBounceMessage>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("message")

  @JvmField
  val messageAdapter: JsonAdapter<LiveBounce> = moshi.adapter(LiveBounce::class.java,
      emptySet(), "message")

  override fun fromJson(reader: JsonReader): LiveBounceMessage {
    var message: LiveBounce? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0 means "message". An unmatched name
      // stays unread and yields -1, so both skipName and skipValue are needed to move past it.
      when (reader.selectName(options)) {
        0 -> {
          message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveBounceMessage(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveBounceMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length: 21 characters for "GeneratedJsonAdapter(", 17 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LiveBounceMessage").append(')')
    }
}
