/*
 * Converts RoomCloseMicMessage to and from a JSON object keyed "sender" and "micUser", passing the
 * nested RoomUser to its own Moshi adapter. Names are matched by index from options, and unknown
 * names are skipped along with their values. The message is built only once the object ends. A
 * missing or null micUser throws, while sender stays null when absent. toJson writes both keys on
 * every call, in the same order.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomCloseMicMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCloseMicMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser")

  private val senderAdapter: JsonAdapter<MessageSender?> =
      moshi.adapter(MessageSender::class.java, emptySet(), "sender")

  private val micUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java,
      emptySet(), "micUser")

  override fun fromJson(reader: JsonReader): RoomCloseMicMessage {
    var sender: MessageSender? = null
    var micUser: RoomUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // A JSON null here throws at once and names the field, rather than waiting for the
        // missing-property check below.
        1 -> micUser = micUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser",
            "micUser", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomCloseMicMessage(
        sender = sender,
        micUser = micUser ?: throw Util.missingProperty("micUser", "micUser", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomCloseMicMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("micUser")
    micUserAdapter.toJson(writer, value_.micUser)
    writer.endObject()
  }

  /**
   * Capacity 41 is 21 prefix characters, plus 19 for the name, plus the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomCloseMicMessage").append(')') }
}
