/*
 * Maps RoomSeatEmojiMessage to and from a JSON object with the keys sender, micUser and emoji. The
 * constructor gets three field adapters from Moshi. fromJson fills local variables in whatever key
 * order arrives, skips unknown keys and builds the message after the object is closed. toJson
 * writes the keys in a fixed order: sender, micUser, emoji.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomSeatEmojiMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSeatEmojiMessage>() {
  /**
   * Index i in this list is the selectName result handled by branch i below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser", "emoji")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  private val micUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java, kotlin.collections.emptySet(),
      "micUser")
  private val emojiAdapter: JsonAdapter<EmojiData> = moshi.adapter(EmojiData::class.java, kotlin.collections.emptySet(),
      "emoji")

  override fun fromJson(reader: JsonReader): RoomSeatEmojiMessage {
    var nullableSender: MessageSender? = null
    var micUser: RoomUser? = null
    var emoji: EmojiData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        // micUser and emoji are required. A JSON null throws unexpectedNull in its branch, and a
        // missing key throws missingProperty when the message is built.
        1 -> micUser = micUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser", "micUser", reader)
        2 -> emoji = emojiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // micUser is checked before emoji, so when both are missing the error names micUser.
    return RoomSeatEmojiMessage(nullableSender, micUser ?: throw Util.missingProperty("micUser", "micUser", reader),
        emoji ?: throw Util.missingProperty("emoji", "emoji", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RoomSeatEmojiMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("micUser")
    micUserAdapter.toJson(writer, value_.micUser)
    writer.name("emoji")
    emojiAdapter.toJson(writer, value_.emoji)
    writer.endObject()
  }

  /**
   * 42 = 21 prefix characters + 20 in the class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RoomSeatEmojiMessage").append(')')
    }
}
