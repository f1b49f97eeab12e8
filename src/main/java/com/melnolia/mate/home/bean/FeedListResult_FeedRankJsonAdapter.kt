/*
 * Converts FeedListResult.FeedRank to and from a JSON object that must carry both isHourRank and
 * hourRank. fromJson matches each key against the options table and reads its value through a
 * primitive Boolean or Int adapter taken from the Moshi instance at construction. It fails if
 * either key is absent or null. toJson writes both keys in a fixed order.
 */
package com.melnolia.mate.home.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedListResult_FeedRankJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FeedListResult.FeedRank>() {
    /**
     * selectName returns the position in this list, so 0 means isHourRank and 1 means hourRank in
     * the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isHourRank", "hourRank")

    private val isHourRankAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isHourRank")

    private val hourRankAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "hourRank")

    override fun fromJson(reader: JsonReader): FeedListResult.FeedRank {
        var isHourRank: Boolean? = null
        var hourRank: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 covers any unlisted key, whose name and value are both skipped. A repeated key is
            // parsed again, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isHourRank = isHourRankAdapter.fromJson(reader)
                    if (isHourRank == null) {
                        throw Util.unexpectedNull("isHourRank", "isHourRank", reader)
                    }
                }
                1 -> {
                    hourRank = hourRankAdapter.fromJson(reader)
                    if (hourRank == null) {
                        throw Util.unexpectedNull("hourRank", "hourRank", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, which becomes a missingProperty error naming
        // both the property and the JSON key.
        return FeedListResult.FeedRank(
                isHourRank = isHourRank ?: throw Util.missingProperty("isHourRank", "isHourRank", reader),
                hourRank = hourRank ?: throw Util.missingProperty("hourRank", "hourRank", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedListResult.FeedRank?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isHourRank")
        isHourRankAdapter.toJson(writer, value_.isHourRank)
        writer.name("hourRank")
        hourRankAdapter.toJson(writer, value_.hourRank)
        writer.endObject()
    }

    /**
     * Capacity 45 is exactly the length of GeneratedJsonAdapter(FeedListResult.FeedRank): 21 + 23
     * + 1 characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FeedListResult.FeedRank").append(')')
    }
}
