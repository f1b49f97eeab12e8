/*
 * Reads and writes one page of online room users as a JSON object with Moshi. Four integer
 * counters share a single Int delegate, and the records list has its own delegate; both are looked
 * up once in the constructor. fromJson reads keys in any order into nullable locals and builds the
 * result only after the object ends. It fails if any of the five keys is absent or explicitly
 * null. toJson writes all five keys back in a fixed order.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OnlineUsersResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineUsersResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("current", 
            "pages",
            "size",
            "total",
            "records")

    /**
     * One adapter serves current, pages, size and total, since all four are plain Int values.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "current")

    private val recordsAdapter: JsonAdapter<List<RoomUser>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RoomUser::class.java),
            emptySet(), "records")

    override fun toString(): String = buildString(39) {  
            append("GeneratedJsonAdapter(").append("OnlineUsersResult").append(')') }


    override fun fromJson(reader: JsonReader): OnlineUsersResult {
        var current: Int? = null
        var pages: Int? = null
        var size: Int? = null
        var total: Int? = null
        var records: List<RoomUser>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the options key order: 0 is current and 4 is records, and -1 marks
            // a key outside that list.
            when (reader.selectName(options)) {
                // A JSON null for any of these non-null fields throws at once instead of being
                // stored; a repeated key overwrites the earlier value.
                0 -> current = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("current", "current", reader)
                1 -> pages = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pages", "pages", reader)
                2 -> size = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("size", "size", reader)
                3 -> total = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
                4 -> records = recordsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("records", "records", reader)
                else -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, an object holding every key except total passes the loop and then fails
        // here on total.
        val result = OnlineUsersResult(
                current = current ?: throw Util.missingProperty("current", "current", reader),
                pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                records = records ?: throw Util.missingProperty("records", "records", reader)
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value: OnlineUsersResult?) {
        // Null values are rejected rather than written, so a nullable field of this type needs the
        // adapter wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("current")
        intAdapter.toJson(writer, value.current)
        writer.name("pages")
        intAdapter.toJson(writer, value.pages)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("records")
        recordsAdapter.toJson(writer, value.records)
        writer.endObject()
    }
}
