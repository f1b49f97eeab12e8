/*
 * Converts BlacklistUsersResult to and from JSON with Moshi's streaming reader and writer.
 * fromJson accepts the object's keys in any order and matches each against a fixed option list. It
 * keeps each field in a nullable local and builds the result only after the object closes. toJson
 * writes the five keys in a fixed order. One shared Int adapter serves all four counters, and a
 * separate list adapter handles records.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BlacklistUsersResultJsonAdapter(moshi: Moshi) : JsonAdapter<BlacklistUsersResult>() {

    /**
     * selectName returns a key's index in this list, and the branches 0 through 4 in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("current", "pages", "size",
            "total", "records")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "current")

    private val listOfRoomUserAdapter: JsonAdapter<List<RoomUser>?> =
            moshi.adapter<List<RoomUser>?>(Types.newParameterizedType(List::class.java,
            RoomUser::class.java), emptySet(), "records")

    override fun fromJson(reader: JsonReader): BlacklistUsersResult {
        var current: Int? = null
        var pages: Int? = null
        var size: Int? = null
        var total: Int? = null
        var records: List<RoomUser>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any counter throws at once rather than leaving the
                // field unset.
                0 -> current = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("current", "current", reader)
                1 -> pages = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pages", "pages", reader)
                2 -> size = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("size", "size", reader)
                3 -> total = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total", "total", reader)
                // Records may be null or absent with no check, so the result then holds null.
                4 -> records = listOfRoomUserAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A counter key that never appeared leaves its local null, which throws a missing-property
        // error here.
        return BlacklistUsersResult(
                current = current ?: throw Util.missingProperty("current", "current", reader),
                pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                records = records
        )
    }

    override fun toJson(writer: JsonWriter, result: BlacklistUsersResult?) {
        if (result == null) {
            // Nullable values must go through nullSafe(), which handles null before this adapter
            // is called.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current")
        intAdapter.toJson(writer, result.current)
        writer.name("pages")
        intAdapter.toJson(writer, result.pages)
        writer.name("size")
        intAdapter.toJson(writer, result.size)
        writer.name("total")
        intAdapter.toJson(writer, result.total)
        writer.name("records")
        // A null records list is handed straight to the list adapter for writing.
        listOfRoomUserAdapter.toJson(writer, result.records)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString (42) {
            append("GeneratedJsonAdapter(").append("BlacklistUsersResult").append(')')
        }
    }

}
