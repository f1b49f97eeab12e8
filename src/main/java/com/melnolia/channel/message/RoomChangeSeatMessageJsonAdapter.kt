/*
 * Maps RoomChangeSeatMessage to and from a JSON object with the fields "sender" and "micUser",
 * each handed to the Moshi adapter for its type. fromJson accepts the fields in any order and
 * ignores extra ones. It builds the message after the object closes and requires micUser but not
 * sender. toJson rejects a null message and otherwise writes sender followed by micUser.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomChangeSeatMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomChangeSeatMessage>() {

  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  private val micUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java,
      emptySet(), "micUser")

  override fun fromJson(reader: JsonReader): RoomChangeSeatMessage {
    var sender: MessageSender? = null
    var micUser: RoomUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: for {"extra":1,"micUser":{...}}, the first name yields -1 and is skipped along
      // with its value, the second yields 1, and sender stays null.
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> micUser = micUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser",
            "micUser", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next name. Without it,
          // the loop would try to read the unknown value as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomChangeSeatMessage(
        sender = sender,
        micUser = micUser ?: throw Util.missingProperty("micUser", "micUser", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RoomChangeSeatMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value.sender)
    writer.name("micUser")
    micUserAdapter.toJson(writer, value.micUser)
    writer.endObject()
  }

  /**
   * 43 matches the built text exactly: 21 characters for the prefix, 21 for RoomChangeSeatMessage
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RoomChangeSeatMessage").append(')')
    }
}
