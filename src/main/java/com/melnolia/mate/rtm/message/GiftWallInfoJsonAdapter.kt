/*
 * Converts GiftWallInfo to and from a JSON object with the keys litCount and totalCount, both
 * optional. A missing key or a JSON null leaves that count null, and unknown keys are skipped.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftWallInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GiftWallInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("litCount", "totalCount")
    /**
     * Uses the boxed Integer type so the adapter can hold null; the same adapter reads and writes
     * both counts.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "litCount")

    override fun toString(): String = "GeneratedJsonAdapter(GiftWallInfo)"

    override fun fromJson(reader: JsonReader): GiftWallInfo {
        var litCount: Int? = null
        var totalCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is litCount and index 1 is totalCount, matching the key order in options.
            when (reader.selectName(options)) {
                0 -> litCount = integerAdapter.fromJson(reader)
                1 -> totalCount = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftWallInfo(
            litCount = litCount,
            totalCount = totalCount
        )
    }

    override fun toJson(writer: JsonWriter, value: GiftWallInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are written every time; a null count goes through the writer's null handling.
        writer.beginObject()
        writer.name("litCount")
        integerAdapter.toJson(writer, value.litCount)
        writer.name("totalCount")
        integerAdapter.toJson(writer, value.totalCount)
        writer.endObject()
    }
}
