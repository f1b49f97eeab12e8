/*
 * Reads and writes RoomBanInputMessage as a JSON object with "sender", "targetUserId" and
 * "targetUserName" fields. Both target fields share one String adapter, while sender goes through
 * the Moshi adapter for MessageSender. fromJson fills local variables in whatever order the names
 * arrive, skips unknown names along with their values, and builds the message only after the
 * object ends. toJson writes the three fields in a fixed order.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomBanInputMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomBanInputMessage>() {

  private val options: JsonReader.Options = JsonReader.Options.of("sender", "targetUserId",
      "targetUserName")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  /**
   * Requested under the name targetUserId but also reused for targetUserName, because both fields
   * are plain strings with no qualifier annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "targetUserId")

  override fun fromJson(reader: JsonReader): RoomBanInputMessage {
    var sender: MessageSender? = null
    var targetUserId: String? = null
    var targetUserName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // Example: {"targetUserId": null} fails here at once with an unexpected-null error,
        // whereas leaving targetUserId out entirely fails later, in the constructor call.
        1 -> targetUserId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("targetUserId", "targetUserId", reader)
        2 -> targetUserName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("targetUserName", "targetUserName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both target fields are required. The id is checked first, so an object missing both fields
    // reports the id.
    return RoomBanInputMessage(
        sender = sender,
        targetUserId = targetUserId ?: throw Util.missingProperty("targetUserId", "targetUserId",
            reader),
        targetUserName = targetUserName ?: throw Util.missingProperty("targetUserName",
            "targetUserName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RoomBanInputMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value.sender)
    writer.name("targetUserId")
    stringAdapter.toJson(writer, value.targetUserId)
    writer.name("targetUserName")
    stringAdapter.toJson(writer, value.targetUserName)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomBanInputMessage").append(')')
    }
}
