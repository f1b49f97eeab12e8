/*
 * Converts RoomUserRankMessage to and from JSON with the keys sender, channelId and
 * wealthRankUsers. fromJson reads the object in any key order and skips unknown keys. Only
 * channelId is required. toJson writes all three keys in a fixed order.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomUserRankMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUserRankMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId", "wealthRankUsers")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  private val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
      "channelId")
  /**
   * Builds the adapter from the parameterized type List<RoomUser>, so each array element is
   * decoded by Moshi's adapter for RoomUser rather than as a raw map.
   */
  private val wealthRankUsersAdapter: JsonAdapter<List<RoomUser>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoomUser::class.java),
      kotlin.collections.emptySet(), "wealthRankUsers")

  override fun fromJson(reader: JsonReader): RoomUserRankMessage {
    var nullableSender: MessageSender? = null
    var channelId: String? = null
    var wealthRankUsers: List<RoomUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        1 -> channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
        // There is no null check here: a JSON null or an absent key leaves the list null, and an
        // empty array gives an empty list. All of these reach the message as they are.
        2 -> wealthRankUsers = wealthRankUsersAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // channelId is checked here, after endObject, so a message without it throws only once the
    // whole object has been consumed.
    return RoomUserRankMessage(nullableSender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        wealthRankUsers)
  }

  override fun toJson(writer: JsonWriter, value_: RoomUserRankMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    channelIdAdapter.toJson(writer, value_.channelId)
    writer.name("wealthRankUsers")
    wealthRankUsersAdapter.toJson(writer, value_.wealthRankUsers)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomUserRankMessage").append(')')
    }
}
