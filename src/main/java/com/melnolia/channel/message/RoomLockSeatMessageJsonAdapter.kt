/*
 * Converts RoomLockSeatMessage to and from a JSON object with the keys sender and seatIndex.
 * fromJson reads the keys in any order and skips unknown ones. It then requires seatIndex before
 * it builds the message. toJson writes sender and then seatIndex.
 */
package com.melnolia.channel.message

import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [RoomLockSeatMessage]. Do not modify.
 */
@Suppress("unused", "UNCHECKED_CAST")
public class RoomLockSeatMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomLockSeatMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "seatIndex")

  private val senderAdapter: JsonAdapter<MessageSender> =
      moshi.adapter<MessageSender>(MessageSender::class.java, emptySet(), "sender")

  /**
   * The adapter is looked up for primitive int, because seatIndex is a non-null Int parameter.
   */
  private val integerAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "seatIndex")

  override fun fromJson(reader: JsonReader): RoomLockSeatMessage {
    var sender: MessageSender? = null
    var seatIndex: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // Both a JSON null and an absent seatIndex are rejected, the null here and the absent key
        // at construction. No range check is made on the index.
        1 -> seatIndex = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seatIndex",
            "seatIndex", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // endObject runs before any field check, so the reader has consumed the closing brace whenever
    // a missing property is reported.
    return RoomLockSeatMessage(
        sender,
        seatIndex ?: throw Util.missingProperty("seatIndex", "seatIndex", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomLockSeatMessage?) {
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

  /**
   * The capacity of 41 is 21 characters for "GeneratedJsonAdapter(", 19 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomLockSeatMessage").append(')') }
}
