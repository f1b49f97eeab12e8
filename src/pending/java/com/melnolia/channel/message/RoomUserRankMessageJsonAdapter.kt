package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated-style adapter for [RoomUserRankMessage].
 */
class RoomUserRankMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUserRankMessage>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("sender", "channelId", "wealthRankUsers")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  private val listOfRoomUserAdapter: JsonAdapter<List<RoomUser>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoomUser::class.java), emptySet(),
      "wealthRankUsers")

  override fun fromJson(reader: JsonReader): RoomUserRankMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    var wealthRankUsers: List<RoomUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        2 -> wealthRankUsers = listOfRoomUserAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomUserRankMessage(
        sender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        wealthRankUsers
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUserRankMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("wealthRankUsers")
    listOfRoomUserAdapter.toJson(writer, value_.wealthRankUsers)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(RoomUserRankMessage)"
}
