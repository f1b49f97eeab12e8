/*
 * Converts RealTimeRevenue to and from a JSON object with a single "count" key, and hands the
 * number itself to a nullable Float adapter obtained from Moshi. fromJson walks the object's keys,
 * keeps the last "count" value it sees and skips every other key. toJson always writes "count" and
 * passes a null value straight to the Float adapter.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RealTimeRevenueJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RealTimeRevenue>() {

    private val options: JsonReader.Options = JsonReader.Options.of("count")

    private val countAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "count")

    /**
     * The capacity 37 is the exact length of the text built here: 21 characters of prefix, 15 of
     * type name and one closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("RealTimeRevenue").append(')') }

    override fun fromJson(reader: JsonReader): RealTimeRevenue {
        reader.beginObject()
        var count: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "count" key overwrites the earlier value, and a JSON null leaves
                // count null.
                0 -> count = countAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RealTimeRevenue(
                count = count
        )
    }

    override fun toJson(writer: JsonWriter, value: RealTimeRevenue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.endObject()
    }
}
