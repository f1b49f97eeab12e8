/*
 * Converts RoomClearHeartValueMessage to and from a JSON object keyed "sender" and "channelId",
 * using value adapters fetched from the Moshi instance once at construction. fromJson gathers
 * fields in any order and builds the message only after the object closes. channelId must be
 * present and non-null, while sender may be absent or null. toJson writes both keys on every call.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomClearHeartValueMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomClearHeartValueMessage>() {
  /**
   * Order fixes the indexes selectName returns: 0 for sender, 1 for channelId, and -1 for any
   * unknown name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId")

  private val senderAdapter: JsonAdapter<MessageSender?> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  override fun fromJson(reader: JsonReader): RoomClearHeartValueMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen twice keeps its last value, and a missing channelId throws here.
    return RoomClearHeartValueMessage(
        sender = sender,
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomClearHeartValueMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.endObject()
  }

  /**
   * Capacity 48 equals the output length: a 21-character prefix, the 26-character name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RoomClearHeartValueMessage").append(')') }
}
