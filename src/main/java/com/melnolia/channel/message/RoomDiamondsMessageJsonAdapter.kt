/*
 * Converts RoomDiamondsMessage to and from a JSON object keyed "sender", "channelId" and
 * "roomDiamonds", with one adapter per value type taken from Moshi at construction. fromJson holds
 * each field in a nullable local until the object closes. It then requires channelId and
 * roomDiamonds, while sender may stay null. toJson writes all three keys in the order of the
 * options table.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomDiamondsMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomDiamondsMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId", "roomDiamonds")

  private val senderAdapter: JsonAdapter<MessageSender?> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  /**
   * Int::class.java is the primitive int, whose Moshi adapter reads whole numbers only, so a value
   * such as 12.5 fails to read.
   */
  private val roomDiamondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "roomDiamonds")

  override fun fromJson(reader: JsonReader): RoomDiamondsMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    var roomDiamonds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        // Index 2 is roomDiamonds because it is the third name in options, so reordering options
        // would remap these branches.
        2 -> roomDiamonds = roomDiamondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "roomDiamonds", "roomDiamonds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing roomDiamonds throws rather than defaulting to 0.
    return RoomDiamondsMessage(
        sender = sender,
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        roomDiamonds = roomDiamonds ?: throw Util.missingProperty("roomDiamonds", "roomDiamonds",
                reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomDiamondsMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("roomDiamonds")
    roomDiamondsAdapter.toJson(writer, value_.roomDiamonds)
    writer.endObject()
  }

  /**
   * Capacity 41 is 21 prefix characters, 19 for the name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomDiamondsMessage").append(')') }
}
