/*
 * Converts RoomClosePublicScreenMessage to and from a JSON object keyed "sender" and "channelId".
 * fromJson reads names in any order through the options table and skips unknown ones with their
 * values. It builds the message after endObject, so the whole object is consumed even when the
 * build then fails. channelId must be present and non-null, while sender may be missing or null.
 * toJson throws on a null message and otherwise writes both keys.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomClosePublicScreenMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomClosePublicScreenMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId")

  private val senderAdapter: JsonAdapter<MessageSender?> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  override fun fromJson(reader: JsonReader): RoomClosePublicScreenMessage {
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
    // Only channelId is checked here; sender is passed through as read, possibly null.
    return RoomClosePublicScreenMessage(
        sender = sender,
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomClosePublicScreenMessage?) {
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
   * Capacity 50 matches 21 prefix characters, 28 name characters and the parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RoomClosePublicScreenMessage").append(')') }
}
