/*
 * Reads and writes LivePkStartMessage as a JSON object with one required key, message, delegated
 * to the MessageInfo adapter. Other keys are skipped. Because the constructor has no default, a
 * missing or null message ends decoding with an error instead of building an object.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LivePkStartMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LivePkStartMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val messageAdapter: JsonAdapter<MessageInfo> =
      moshi.adapter(MessageInfo::class.java, emptySet(), "message")

  override fun fromJson(reader: JsonReader): LivePkStartMessage {
    var message: MessageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null value fails here as an unexpected null, before the rest of the object is
        // read.
        0 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null message at this point means the key was absent, which raises a missing-property
    // error.
    return LivePkStartMessage(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LivePkStartMessage?) {
    // The outgoing value must not be null; to write nullable values, the adapter has to be wrapped
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.endObject()
  }

  /**
   * 40 is the exact result length: 21 characters of prefix, 18 of class name and one parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LivePkStartMessage").append(')') }
}
