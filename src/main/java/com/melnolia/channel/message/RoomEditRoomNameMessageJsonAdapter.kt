/*
 * Converts RoomEditRoomNameMessage to and from a JSON object keyed "sender", "channelId" and
 * "channelName". A single String adapter serves both string fields, so any change to it affects
 * both. fromJson accepts keys in any order, skips unknown ones, and builds the message after the
 * object ends. It fails if either string is absent or null, while sender may be absent or null.
 * toJson always writes the three keys in options order.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomEditRoomNameMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomEditRoomNameMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId", "channelName")

  private val senderAdapter: JsonAdapter<MessageSender?> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")

  /**
   * Though labelled "channelId", this adapter also reads and writes channelName.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  override fun fromJson(reader: JsonReader): RoomEditRoomNameMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    var channelName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        // A null channelName throws here under its own name, separate from the channelId check.
        2 -> channelName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelName",
            "channelName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomEditRoomNameMessage(
        sender = sender,
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        channelName = channelName ?: throw Util.missingProperty("channelName", "channelName",
                reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomEditRoomNameMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("channelName")
    stringAdapter.toJson(writer, value_.channelName)
    writer.endObject()
  }

  /**
   * Capacity 45 is 21 prefix characters, 23 name characters and the parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RoomEditRoomNameMessage").append(')') }
}
