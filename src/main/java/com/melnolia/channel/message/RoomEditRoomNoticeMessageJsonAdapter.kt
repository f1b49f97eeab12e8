/*
 * Converts RoomEditRoomNoticeMessage to and from a JSON object with the keys sender, channelId and
 * roomNotice. fromJson reads the keys in any order into local holders and hands each value to a
 * nested adapter taken from the Moshi instance. It builds the message only after the object
 * closes. toJson writes the three keys in a fixed order through the same nested adapters.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomNotice
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [RoomEditRoomNoticeMessage]. Do not modify.
 */
@Suppress("unused", "UNCHECKED_CAST")
public class RoomEditRoomNoticeMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomEditRoomNoticeMessage>() {
  /**
   * The key order sets the indexes that selectName returns in fromJson: sender is 0, channelId is
   * 1, roomNotice is 2, and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId",
      "roomNotice")

  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter<MessageSender>(MessageSender::class.java, emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "channelId")

  private val roomNoticeAdapter: JsonAdapter<RoomNotice> =
      moshi.adapter<RoomNotice>(RoomNotice::class.java, emptySet(), "roomNotice")

  override fun fromJson(reader: JsonReader): RoomEditRoomNoticeMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    var roomNotice: RoomNotice? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // sender keeps whatever its adapter returns, with no null check, so a JSON null or a
        // missing key leaves it null.
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        2 -> roomNotice = roomNoticeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomNotice",
            "roomNotice", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after the whole object has been read, so keys may come in
    // any order and a later duplicate overwrites an earlier one.
    return RoomEditRoomNoticeMessage(
        sender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        roomNotice ?: throw Util.missingProperty("roomNotice", "roomNotice", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomEditRoomNoticeMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("roomNotice")
    roomNoticeAdapter.toJson(writer, value_.roomNotice)
    writer.endObject()
  }

  /**
   * The capacity of 47 is the exact length: 21 characters for "GeneratedJsonAdapter(", 25 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RoomEditRoomNoticeMessage").append(')') }
}
