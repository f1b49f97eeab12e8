/*
 * Reads and writes RoomUnBanInputMessage as a JSON object with keys sender, targetUserId and
 * targetUserName. fromJson maps each key to an index through options and hands the value to a
 * nested adapter; both target fields share one String adapter. The target fields must be present
 * and non-null, while sender may be absent or null. toJson writes the three keys in a fixed order.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated-style adapter for [RoomUnBanInputMessage].
 */
class RoomUnBanInputMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUnBanInputMessage>() {

  /**
   * Indices 0, 1 and 2 in fromJson follow this order. selectName gives -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "targetUserId",
      "targetUserName")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "targetUserId")

  override fun fromJson(reader: JsonReader): RoomUnBanInputMessage {
    // Fields start null so that an absent key can be told apart from a read one once the object
    // ends.
    var sender: MessageSender? = null
    var targetUserId: String? = null
    var targetUserName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // An explicit JSON null throws JsonDataException at once. An absent key fails only after
        // the whole object is read, in the return below. A repeated key keeps its last value.
        1 -> targetUserId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("targetUserId", "targetUserId", reader)
        2 -> targetUserName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("targetUserName", "targetUserName", reader)
        -1 -> {
          // The name and then its value are skipped, so extra fields are ignored without losing
          // the reader's place.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // sender is passed as read and may be null. For example, an object with only targetUserId
    // still throws, naming targetUserName as missing.
    return RoomUnBanInputMessage(
        sender = sender,
        targetUserId = targetUserId ?: throw Util.missingProperty("targetUserId", "targetUserId",
            reader),
        targetUserName = targetUserName ?: throw Util.missingProperty("targetUserName",
            "targetUserName", reader)
    )
  }

  /**
   * A null message throws NullPointerException; callers who need null written must wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: RoomUnBanInputMessage?) {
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

  /**
   * Returns a fixed label for the adapter type; the capacity is only the builder's starting size.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomUnBanInputMessage").append(')')
    }
}
