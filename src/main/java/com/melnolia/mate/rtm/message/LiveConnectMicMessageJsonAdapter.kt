/*
 * Converts LiveConnectMicMessage to and from a JSON object whose only key, message, holds a
 * LiveConnectMicMessageBody. Reading hands that value to the body adapter Moshi supplies and skips
 * every other key. If the key is absent or null, message is left null. Writing always emits the
 * message key.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LiveConnectMicMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveConnectMicMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val liveConnectMicMessageBodyAdapter: JsonAdapter<LiveConnectMicMessageBody?> =
        moshi.adapter(LiveConnectMicMessageBody::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): LiveConnectMicMessage {
        var message: LiveConnectMicMessageBody? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields in
                    // incoming messages do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> message = liveConnectMicMessageBodyAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LiveConnectMicMessage(
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveConnectMicMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        liveConnectMicMessageBodyAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * The capacity of 43 is the exact length of the built text.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("LiveConnectMicMessage").append(')')
    }
}
