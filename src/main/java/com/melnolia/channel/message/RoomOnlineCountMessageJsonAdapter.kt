/*
 * Converts RoomOnlineCountMessage to and from a JSON object with the keys sender, channelId and
 * onlineCount. The constructor gets one Moshi adapter per field. fromJson reads the object key by
 * key into local variables and builds the message only after endObject. toJson writes the three
 * keys in a fixed order. Apart from these adapters, the class keeps no state between calls.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomOnlineCountMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomOnlineCountMessage>() {
  /**
   * The order of these keys sets the indices 0, 1 and 2 that selectName returns and that the when
   * branches below match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId", "onlineCount")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  private val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
      "channelId")
  private val onlineCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, kotlin.collections.emptySet(),
      "onlineCount")

  /**
   * If a key appears twice, the later value overwrites the earlier one. sender may be absent or
   * null. A null channelId or onlineCount throws unexpectedNull, and a missing one throws
   * missingProperty once the object is closed.
   */
  override fun fromJson(reader: JsonReader): RoomOnlineCountMessage {
    var nullableSender: MessageSender? = null
    var channelId: String? = null
    var onlineCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        1 -> channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
        2 -> onlineCount = onlineCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onlineCount", "onlineCount",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomOnlineCountMessage(nullableSender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        onlineCount ?: throw Util.missingProperty("onlineCount", "onlineCount", reader))
  }

  /**
   * Passing null throws, so nullable values need the nullSafe() wrapper named in the error
   * message.
   */
  override fun toJson(writer: JsonWriter, value_: RoomOnlineCountMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    channelIdAdapter.toJson(writer, value_.channelId)
    writer.name("onlineCount")
    onlineCountAdapter.toJson(writer, value_.onlineCount)
    writer.endObject()
  }

  /**
   * The capacity of 44 is the exact length: 21 characters of prefix, 22 of class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RoomOnlineCountMessage").append(')')
    }
}
