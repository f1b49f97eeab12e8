/*
 * Converts RoomOpenMicMessage to and from a JSON object with the keys sender and micUser. Each
 * value goes to an adapter that Moshi resolves once, when this adapter is built. fromJson collects
 * both keys in any order and then builds the message. toJson writes sender first, then micUser.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomOpenMicMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomOpenMicMessage>() {
  /**
   * Index 0 is sender and index 1 is micUser, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser")
  private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      kotlin.collections.emptySet(), "sender")
  private val micUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java, kotlin.collections.emptySet(),
      "micUser")

  override fun fromJson(reader: JsonReader): RoomOpenMicMessage {
    var nullableSender: MessageSender? = null
    var micUser: RoomUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nullableSender = senderAdapter.fromJson(reader)
        // A JSON null for micUser fails here at once, and the error names the field.
        1 -> micUser = micUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser", "micUser", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs only after endObject, so a micUser key missing from the whole object is reported
    // here and not partway through the read.
    return RoomOpenMicMessage(nullableSender, micUser ?: throw Util.missingProperty("micUser", "micUser", reader))
  }

  override fun toJson(writer: JsonWriter, value_: RoomOpenMicMessage?) {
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
   * 40 = 21 prefix characters + 18 in the class name + 1 parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RoomOpenMicMessage").append(')')
    }
}
