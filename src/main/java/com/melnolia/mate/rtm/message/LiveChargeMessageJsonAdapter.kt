/*
 * Reads and writes LiveChargeMessage as a JSON object whose only recognised key is "sender", which
 * a MessageSender adapter from the shared Moshi instance parses.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveChargeMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveChargeMessage>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("sender")

  @JvmField
  val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  override fun fromJson(reader: JsonReader): LiveChargeMessage {
    var sender: MessageSender? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or absent sender is accepted, so {} yields a message with a null sender; if the
        // key repeats, the last value wins.
        0 -> sender = senderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveChargeMessage(
        sender = sender
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveChargeMessage?) {
    // A null message is rejected outright; nullable values must go through Moshi's nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.endObject()
  }

  /**
   * 39 = 21 characters of prefix + 17 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("LiveChargeMessage").append(')')
    }
}
