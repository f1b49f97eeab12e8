/*
 * Reads and writes LiveCloseMessage as a JSON object with "sender", "channelId" and
 * "currentOpenCount", and takes one Moshi adapter per field. fromJson fills nullable locals while
 * scanning keys in any order and skips unknown keys. It then checks that both required fields were
 * seen before it builds the message. toJson writes the three keys in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveCloseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveCloseMessage>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("sender", "channelId",
      "currentOpenCount")

  @JvmField
  val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  @JvmField
  val channelIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  @JvmField
  val currentOpenCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "currentOpenCount")

  override fun fromJson(reader: JsonReader): LiveCloseMessage {
    var sender: MessageSender? = null
    var channelId: String? = null
    var currentOpenCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "sender", 1 is "channelId" and 2 is "currentOpenCount", matching the order
      // given to options.
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> {
          // An explicit null for a required key is rejected as soon as it is read. Absence is
          // detected only after the whole object has been scanned.
          channelId = channelIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
              "channelId", reader)
        }
        2 -> {
          currentOpenCount = currentOpenCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentOpenCount",
              "currentOpenCount", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"channelId":"c1","currentOpenCount":3} becomes a message with a null sender and count 3,
    // while {"channelId":"c1"} throws missingProperty for currentOpenCount.
    return LiveCloseMessage(
        sender = sender,
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        currentOpenCount = currentOpenCount ?: throw Util.missingProperty("currentOpenCount", "currentOpenCount",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveCloseMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("channelId")
    channelIdAdapter.toJson(writer, value_.channelId)
    writer.name("currentOpenCount")
    currentOpenCountAdapter.toJson(writer, value_.currentOpenCount)
    writer.endObject()
  }

  /**
   * 38 = 21 prefix characters + 16 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LiveCloseMessage").append(')')
    }
}
