/*
 * Converts FollowCount to and from a JSON object with the keys targetUserId, count and exitCount.
 * Reading matches each key by index against a prebuilt options table, fills local defaults and
 * builds the object after the closing brace. Writing emits all three fields in a fixed order.
 * Field values go through String and Int adapters taken from Moshi at construction.
 */
package com.melnolia.mate.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FollowCountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FollowCount>() {
    /**
     * The positions 0, 1 and 2 in this list are the selectName results that fromJson branches on;
     * reordering the list changes which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "targetUserId", "count", "exitCount"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "targetUserId")

    /**
     * A single primitive int adapter serves both counter fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "count"
    )
    override fun fromJson(reader: JsonReader): FollowCount {
        reader.beginObject()
        // Keys that are missing keep these defaults; for example, {"count":3} yields
        // FollowCount("", 3, 0).
        var targetUserId = ""
        var count = 0
        var exitCount = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any field raises an error instead of keeping the
                    // default.
                    targetUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserId", "targetUserId", reader)

                }
                1 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "count", "count",
                        reader
                    )

                }
                2 -> {
                    exitCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "exitCount", "exitCount",
                        reader
                    )

                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FollowCount(targetUserId, count, exitCount)
    }

    override fun toJson(writer: JsonWriter, value: FollowCount?) {
        // A null value cannot be written directly; wrapping the adapter with nullSafe handles it
        // before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("targetUserId")
        stringAdapter.toJson(writer, value.targetUserId)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("exitCount")
        intAdapter.toJson(writer, value.exitCount)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("FollowCount").append(')').toString()
    }
}
