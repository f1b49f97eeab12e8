/*
 * Converts RoomShieldUserMessage to and from a JSON object with the keys sender, targetUserId and
 * targetUserName. Both string fields share one String adapter, so the constructor resolves only
 * two adapters. fromJson collects the keys in any order before building the message. toJson writes
 * sender, then the two string fields.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomShieldUserMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomShieldUserMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "targetUserId", "targetUserName")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  /**
   * This one adapter serves both targetUserId and targetUserName, since both are non-null Strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
      "targetUserId")

  override fun fromJson(reader: JsonReader): RoomShieldUserMessage {
    var nullableSender: MessageSender? = null
    var targetUserId: String? = null
    var targetUserName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        // A JSON null for either target field throws unexpectedNull naming that field. An empty
        // string is accepted as it is.
        1 -> targetUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserId", "targetUserId",
            reader)
        2 -> targetUserName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserName",
            "targetUserName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // targetUserId is checked first, so a body holding only sender reports targetUserId as
    // missing.
    return RoomShieldUserMessage(nullableSender, targetUserId ?: throw Util.missingProperty("targetUserId",
        "targetUserId", reader), targetUserName ?: throw Util.missingProperty("targetUserName", "targetUserName",
        reader))
  }

  /**
   * Throws on a null message. The sender value is passed to senderAdapter without any check of its
   * own.
   */
  override fun toJson(writer: JsonWriter, value_: RoomShieldUserMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("targetUserId")
    stringAdapter.toJson(writer, value_.targetUserId)
    writer.name("targetUserName")
    stringAdapter.toJson(writer, value_.targetUserName)
    writer.endObject()
  }

  /**
   * 43 = 21 prefix characters + 21 in the class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RoomShieldUserMessage").append(')')
    }
}
