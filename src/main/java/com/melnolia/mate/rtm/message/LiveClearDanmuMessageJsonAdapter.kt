/*
 * Maps LiveClearDanmuMessage to a JSON object with one optional "sender" key and back again. It
 * delegates the sender itself to a MessageSender adapter from the shared Moshi instance.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveClearDanmuMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveClearDanmuMessage>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("sender")

  @JvmField
  val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  override fun fromJson(reader: JsonReader): LiveClearDanmuMessage {
    var sender: MessageSender? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check is made, so {"sender":null} and {} both produce a message without a
        // sender.
        0 -> sender = senderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveClearDanmuMessage(
        sender = sender
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveClearDanmuMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.endObject()
  }

  /**
   * 43 = 21 prefix characters + 21 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("LiveClearDanmuMessage").append(')')
    }
}
