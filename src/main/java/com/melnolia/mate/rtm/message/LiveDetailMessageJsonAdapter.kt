/*
 * Converts LiveDetailMessage to and from a JSON object whose single key, message, must hold a
 * LiveDetail object. Reading passes that value to the LiveDetail adapter and skips other keys. A
 * JSON null fails as soon as it is read, and a missing key fails after the object closes; both
 * raise Moshi data exceptions. Only message is written, because the sender and type come from the
 * class itself.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveDetailMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveDetailMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val liveDetailAdapter: JsonAdapter<LiveDetail> = moshi.adapter(LiveDetail::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): LiveDetailMessage {
        var message: LiveDetail? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = liveDetailAdapter.fromJson(reader)
                    if (message == null) throw Util.unexpectedNull("message", "message", reader)
                }
            }
        }
        reader.endObject()
        // This check runs only after endObject, so an object that lacks message is read to its end
        // before the failure.
        if (message == null) throw Util.missingProperty("message", "message", reader)
        return LiveDetailMessage(
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveDetailMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        liveDetailAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("LiveDetailMessage").append(')')
    }
}
