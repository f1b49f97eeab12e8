/*
 * Reads and writes LiveUserInfoMessage as a JSON object that holds only a "sender" key, decoded by
 * a MessageSender adapter from Moshi. Because sender is nullable, fromJson never fails on a
 * missing or null key, and it builds the message once the object closes.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ClassName LiveUserInfoMessageJsonAdapter
 *
 */
internal class LiveUserInfoMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveUserInfoMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sender")

    private val senderAdapter: JsonAdapter<MessageSender> =
        moshi.adapter(MessageSender::class.java, emptySet(),
            "sender")

    override fun fromJson(reader: JsonReader): LiveUserInfoMessage {
        var sender: MessageSender? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "sender" key overwrites the earlier value.
                0 -> sender = senderAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} yields a message with a null sender.
        return LiveUserInfoMessage(sender
        )
    }

    override fun toJson(writer: JsonWriter, value: LiveUserInfoMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("sender")
        // sender is the inherited property; a null is written as JSON null or dropped, depending
        // on the writer's serializeNulls setting.
        senderAdapter.toJson(writer, value.sender)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("LiveUserInfoMessage").append(')')
    }
}
