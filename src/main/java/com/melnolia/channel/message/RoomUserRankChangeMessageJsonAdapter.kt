/*
 * Maps RoomUserRankChangeMessage to and from a JSON object with sender and channelId. Reading
 * fills the locals key by key, drops unknown keys together with their values, and checks channelId
 * only once the object has closed. Writing emits sender, then channelId.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated-style adapter for [RoomUserRankChangeMessage].
 */
class RoomUserRankChangeMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUserRankChangeMessage>() {
  /**
   * Index 0 matches sender and index 1 matches channelId in the when below; reordering these names
   * changes which branch each key takes.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("sender", "channelId")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  override fun fromJson(reader: JsonReader): RoomUserRankChangeMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // An empty string is accepted; only a JSON null or an absent channelId stops the read.
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomUserRankChangeMessage(
        sender,
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUserRankChangeMessage?) {
    // Writing a null message is refused rather than written as a JSON null.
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

  override fun toString(): String = "GeneratedJsonAdapter(RoomUserRankChangeMessage)"
}
