/*
 * Converts LiveRefreshMute to and from a JSON object keyed by "message", and passes the nested
 * MuteMessage to an adapter taken from the Moshi instance at construction. fromJson reads keys
 * until the object ends and only then constructs the result, so the key may appear anywhere among
 * unknown keys.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ClassName LiveRefreshMuteJsonAdapter
 *
 */
internal class LiveRefreshMuteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveRefreshMute>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val messageAdapter: JsonAdapter<MuteMessage> =
        moshi.adapter(MuteMessage::class.java, emptySet(),
            "message")

    override fun fromJson(reader: JsonReader): LiveRefreshMute {
        var message: MuteMessage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A literal null value throws instead of being stored; if the key repeats, the
                // last value wins.
                0 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without a "message" key this throws, and the error names the property.
        return LiveRefreshMute(message ?: throw
        Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LiveRefreshMute?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LiveRefreshMute").append(')')
    }
}
