/*
 * Converts ExpConfig to and from a JSON object with four integer keys. Reading walks the keys in
 * whatever order they arrive, fills one local per field and builds the object at the end. Writing
 * always emits all four keys in a fixed order, passing nulls to the shared Int adapter.
 */
package com.melnolia.mate.live.wish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExpConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ExpConfig>() {
    /**
     * Positions in this list are the indices that selectName returns below, so reordering the
     * names here requires reordering the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("watchMinutes", "watchExp", "sendMessageExp", "expPerDiamond")
    /**
     * A single nullable boxed Int adapter serves all four fields; the last argument only names a
     * field for Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "watchMinutes")

    override fun fromJson(reader: JsonReader): ExpConfig {
        reader.beginObject()
        var watchMinutes_: Int? = null
        var watchExp_: Int? = null
        var sendMessageExp_: Int? = null
        var expPerDiamond_: Int? = null
        while (reader.hasNext()) {
            // An unrecognised key gives -1 and is skipped together with its value, so extra fields
            // are ignored; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> watchMinutes_ = intAdapter.fromJson(reader)
                1 -> watchExp_ = intAdapter.fromJson(reader)
                2 -> sendMessageExp_ = intAdapter.fromJson(reader)
                3 -> expPerDiamond_ = intAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys absent from the input leave their field null, so {"watchExp":5} yields
        // ExpConfig(null, 5, null, null).
        return ExpConfig(
            watchMinutes_,
            watchExp_,
            sendMessageExp_,
            expPerDiamond_
        )
    }

    /**
     * A null top-level value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ExpConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("watchMinutes")
        intAdapter.toJson(writer, value_.watchMinutes)
        writer.name("watchExp")
        intAdapter.toJson(writer, value_.watchExp)
        writer.name("sendMessageExp")
        intAdapter.toJson(writer, value_.sendMessageExp)
        writer.name("expPerDiamond")
        intAdapter.toJson(writer, value_.expPerDiamond)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ExpConfig)"
    }
}
