/*
 * Reads and writes RoomUnLockSeatMessage as a JSON object with the keys sender and seatIndex.
 * fromJson collects each known key into a local and skips any other key. It builds the message
 * only after the closing brace, so the key order in the input doesn't matter. toJson always writes
 * both keys in that fixed order.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated-style adapter for [RoomUnLockSeatMessage].
 */
@Suppress("unused", "UNCHECKED_CAST")
public class RoomUnLockSeatMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomUnLockSeatMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "seatIndex")

  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter<MessageSender>(MessageSender::class.java, emptySet(), "sender")

  private val integerAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "seatIndex")

  override fun fromJson(reader: JsonReader): RoomUnLockSeatMessage {
    var sender: MessageSender? = null
    var seatIndex: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // sender may be absent or null; the local then stays null and is passed on as it is.
        0 -> sender = senderAdapter.fromJson(reader)
        // seatIndex has no default: a JSON null throws unexpectedNull here, and an absent key
        // throws missingProperty when the message is built. A repeated key overwrites the earlier
        // value, e.g. seatIndex 2 then 5 gives 5.
        1 -> seatIndex = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seatIndex",
            "seatIndex", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RoomUnLockSeatMessage(
        sender,
        seatIndex ?: throw Util.missingProperty("seatIndex", "seatIndex", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUnLockSeatMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("seatIndex")
    integerAdapter.toJson(writer, value_.seatIndex)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomUnLockSeatMessage").append(')') }
}
