/*
 * Converts RoomLeaveSeatMessage to and from a JSON object with the keys sender and micUser.
 * fromJson reads both keys in any order, skips all other keys and requires micUser. toJson writes
 * sender and then micUser through the nested adapters.
 */
package com.melnolia.channel.message

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [RoomLeaveSeatMessage]. Do not modify.
 */
@Suppress("unused", "UNCHECKED_CAST")
public class RoomLeaveSeatMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomLeaveSeatMessage>() {
  /**
   * Index 0 stands for sender and index 1 for micUser in the switch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser")

  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter<MessageSender>(MessageSender::class.java, emptySet(), "sender")

  private val roomUserAdapter: JsonAdapter<RoomUser> =
      moshi.adapter<RoomUser>(RoomUser::class.java, emptySet(), "micUser")

  override fun fromJson(reader: JsonReader): RoomLeaveSeatMessage {
    var sender: MessageSender? = null
    var micUser: RoomUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // sender may stay null, either when the key is absent or when the adapter returns null.
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> micUser = roomUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser",
            "micUser", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing micUser throws here with the reader path. A micUser set to JSON null has already
    // thrown inside the loop.
    return RoomLeaveSeatMessage(
        sender,
        micUser ?: throw Util.missingProperty("micUser", "micUser", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomLeaveSeatMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("micUser")
    roomUserAdapter.toJson(writer, value_.micUser)
    writer.endObject()
  }

  /**
   * The capacity of 42 is 21 characters for "GeneratedJsonAdapter(", 20 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RoomLeaveSeatMessage").append(')') }
}
