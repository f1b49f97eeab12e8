/*
 * Maps LiveKickOutMessage to and from a JSON object whose only known key is "message", read and
 * written through the CallHangUpMessage adapter. Unknown keys are skipped. Because the field is
 * non-null, fromJson fails both on an explicit null and on a missing key.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LiveKickOutMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<LiveKickOutMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")
  private val messageAdapter: JsonAdapter<CallHangUpMessage> =
      moshi.adapter(CallHangUpMessage::class.java, emptySet(), "message")
  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): LiveKickOutMessage {
    var message: CallHangUpMessage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once, naming the field and the reader path.
        0 -> 			message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> { 			reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the end of the object without a "message" key throws instead of building an object
    // with a null field.
    return LiveKickOutMessage(message ?: throw Util.missingProperty("message", "message", reader))
  }

  override fun toJson(writer: JsonWriter, value: LiveKickOutMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(LiveKickOutMessage)"
}
