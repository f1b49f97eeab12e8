/*
 * Reads and writes LivePkStateChangeMessage as a JSON object with one "message" key, and hands the
 * nested value to the MessageInfo adapter that Moshi supplies. fromJson collects the field while
 * it scans the keys, then builds the message only after the object closes. toJson writes the same
 * single key back.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ClassName LivePkStateChangeMessageJsonAdapter
 *
 */
internal class LivePkStateChangeMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LivePkStateChangeMessage>() {
    /**
     * selectName returns index 0 for "message" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val messageAdapter: JsonAdapter<MessageInfo> =
        moshi.adapter(MessageInfo::class.java, emptySet(),
            "message")

    override fun fromJson(reader: JsonReader): LivePkStateChangeMessage {
        var message: MessageInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "message" fails here, because the constructor takes a
                // non-null MessageInfo.
                0 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key leaves message null and throws here, so an empty object {} is rejected.
        return LivePkStateChangeMessage(message ?: throw
        Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LivePkStateChangeMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("LivePkStateChangeMessage").append(')')
    }
}
