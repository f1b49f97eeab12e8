/*
 * Converts LiveExitMessage to and from a JSON object that holds only the sender key. Reading
 * passes that value to the MessageSender adapter and skips any other key. If sender is absent or
 * null, it is left null. Writing emits sender alone.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveExitMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveExitMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sender")

    private val senderAdapter: JsonAdapter<MessageSender?> = moshi.adapter(MessageSender::class.java, emptySet(), "sender")

    override fun fromJson(reader: JsonReader): LiveExitMessage {
        var sender: MessageSender? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> sender = senderAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // messageType is neither read nor written; each decoded instance gets LiveExit from its
        // constructor.
        return LiveExitMessage(
            sender = sender
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveExitMessage?) {
        if (value_ == null) {
            // A null value cannot be written here; wrap the adapter with nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sender")
        senderAdapter.toJson(writer, value_.sender)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LiveExitMessage").append(')')
    }
}
