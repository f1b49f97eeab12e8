/*
 * Reads and writes RoomUnLockChannelMessage as a JSON object named by sender and channelId, with
 * one adapter from the given Moshi per field. fromJson requires channelId and accepts a sender
 * that is absent or null. toJson writes both names in a fixed order.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomUnLockChannelMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUnLockChannelMessage>() {
  /**
   * selectName returns the position in this list: 0 for sender, 1 for channelId, and -1 for a name
   * not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  private val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
      "channelId")

  override fun fromJson(reader: JsonReader): RoomUnLockChannelMessage {
    var nullableSender: MessageSender? = null
    // Null here after the loop means no channelId name was in the object.
    var channelId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        // An explicit JSON null for channelId fails with unexpectedNull, which is a different
        // error from the missingProperty raised for an absent name.
        1 -> channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomUnLockChannelMessage(nullableSender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RoomUnLockChannelMessage?) {
    // Null cannot be written by this adapter; wrapping it with nullSafe() deals with null before
    // this method is called.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    channelIdAdapter.toJson(writer, value_.channelId)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RoomUnLockChannelMessage").append(')')
    }
}
