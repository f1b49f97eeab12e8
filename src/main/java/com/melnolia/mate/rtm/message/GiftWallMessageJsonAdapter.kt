/*
 * Converts GiftWallMessage to and from a JSON object whose only recognised key is message, and
 * hands its value to the adapter Moshi returns for GiftWallBody. Other keys are skipped, and a
 * missing or null message gives a null body. Only message is written, because the superclass
 * arguments are fixed by the GiftWallMessage constructor.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftWallMessageJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")
    private val giftWallBodyAdapter: JsonAdapter<GiftWallBody?> =
        moshi.adapter(GiftWallBody::class.java, emptySet(), "message")

    override fun toString(): String =
        "GeneratedJsonAdapter(GiftWallMessage)"

    override fun fromJson(reader: JsonReader): GiftWallMessage {
        var message: GiftWallBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName leaves an unmatched name unread, so both the name and its value must be
            // skipped to reach the next key.
            when (reader.selectName(options)) {
                0 -> message = giftWallBodyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftWallMessage(
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value: GiftWallMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() " +
                "to write nullable values.")
        }

        // The message key is always named, so a null body is left to the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("message")
        giftWallBodyAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
