/*
 * Reads and writes RoomUnBanMicMessage as a JSON object with keys sender and micUser. fromJson
 * maps each key to an index through options and hands its value to the matching nested adapter.
 * micUser is required and non-null, while sender may be absent or null. toJson writes both keys,
 * sender first.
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
 * Generated-style adapter for [RoomUnBanMicMessage].
 */
class RoomUnBanMicMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUnBanMicMessage>() {

  /**
   * Index 0 is sender and 1 is micUser; selectName gives -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sender", "micUser")

  private val senderAdapter: JsonAdapter<MessageSender> = moshi.adapter(MessageSender::class.java,
      emptySet(), "sender")

  private val micUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java,
      emptySet(), "micUser")

  override fun fromJson(reader: JsonReader): RoomUnBanMicMessage {
    var sender: MessageSender? = null
    var micUser: RoomUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sender = senderAdapter.fromJson(reader)
        // A JSON null micUser throws right away. A repeated micUser key keeps the last object
        // read.
        1 -> micUser = micUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("micUser",
            "micUser", reader)
        -1 -> {
          // Skipping the name and then its value keeps the reader aligned past unknown keys.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent micUser throws missingProperty here, after endObject, while an absent sender is
    // simply passed on as null.
    return RoomUnBanMicMessage(
        sender = sender,
        micUser = micUser ?: throw Util.missingProperty("micUser", "micUser", reader)
    )
  }

  /**
   * Null input throws NullPointerException instead of writing a JSON null; wrap with nullSafe to
   * allow it.
   */
  override fun toJson(writer: JsonWriter, value: RoomUnBanMicMessage?) {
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

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RoomUnBanMicMessage").append(')')
    }
}
