/*
 * Serialises LiveCloseChatMessage as a JSON object with "sender", "text" and "isClose", and uses a
 * separate Moshi adapter for each. fromJson collects the three values in any order, ignores
 * unknown keys and keeps the last value when a key repeats. Only isClose is mandatory: sender and
 * text may be null or missing. toJson always writes the three keys in a fixed order.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveCloseChatMessageJsonAdapter(moshi: Moshi) : JsonAdapter<LiveCloseChatMessage>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("sender", "text",
      "isClose")

  @JvmField
  val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  @JvmField
  val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

  @JvmField
  val isCloseAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isClose")

  override fun fromJson(reader: JsonReader): LiveCloseChatMessage {
    var sender: MessageSender? = null
    var text: String? = null
    var isClose: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The case numbers follow the order in options: 0 is "sender", 1 is "text" and 2 is
      // "isClose". Reordering options therefore means renumbering these cases.
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        1 -> text = textAdapter.fromJson(reader)
        2 -> {
          // An explicit {"isClose":null} fails here with unexpectedNull, while an object with no
          // isClose key at all fails later with missingProperty.
          isClose = isCloseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isClose", "isClose", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LiveCloseChatMessage(
        sender = sender,
        text = text,
        isClose = isClose ?: throw Util.missingProperty("isClose", "isClose", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LiveCloseChatMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sender")
    senderAdapter.toJson(writer, value_.sender)
    writer.name("text")
    textAdapter.toJson(writer, value_.text)
    writer.name("isClose")
    isCloseAdapter.toJson(writer, value_.isClose)
    writer.endObject()
  }

  /**
   * 42 = 21 prefix characters + 20 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LiveCloseChatMessage").append(')')
    }
}
