/*
 * Reads and writes Rank as a JSON object through Moshi, with one delegate adapter for the two text
 * fields and one for the two integer fields. fromJson accepts keys in any order, leaves absent
 * ones null and skips unrecognized keys with their values. toJson writes all four keys in a fixed
 * order.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RankJsonAdapter(moshi: Moshi) : JsonAdapter<Rank>() {

    /**
     * The when branches in fromJson use these list positions, so the order here and the branch
     * numbers must match.
     */
    private val options =
        JsonReader.Options.of(
                "title",
                "type",
                "rank",
                "url"
        )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * The boxed Integer type matches the nullable type and rank fields.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Rank {
        var title: String? = null
        var type: Int? = null
        var rank: Int? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> type = intAdapter.fromJson(reader)
                2 -> rank = intAdapter.fromJson(reader)
                3 -> url = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value, and a missing key leaves null.
        return Rank(
                title = title,
                type = type,
                rank = rank,
                url = url
        )
    }

    override fun toJson(writer: JsonWriter, rank: Rank?) {
        if (rank == null) {
            // A null object throws instead of writing JSON null; wrap the adapter with nullSafe()
            // for nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, rank.title)
        writer.name("type")
        intAdapter.toJson(writer, rank.type)
        writer.name("rank")
        intAdapter.toJson(writer, rank.rank)
        writer.name("url")
        stringAdapter.toJson(writer, rank.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("Rank").append(')') }
}
