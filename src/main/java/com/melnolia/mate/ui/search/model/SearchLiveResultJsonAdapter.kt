/*
 * Moshi adapter for SearchLiveResult that maps its single list key through a List<SearchLiveInfo>
 * adapter resolved by Moshi, which uses SearchLiveInfo's own adapter for each element. Reading
 * skips unknown keys, and writing always emits list, even when it is null.
 */
package com.melnolia.mate.ui.search.model

import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class SearchLiveResultJsonAdapter(moshi: Moshi) : JsonAdapter<SearchLiveResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("list")

    /**
     * The parameterized type is needed so Moshi builds a collection adapter rather than one for a
     * raw List.
     */
    private val listAdapter: JsonAdapter<List<SearchLiveInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SearchLiveInfo::class.java
            ),
            emptySet(),
            "list"
        )

    override fun fromJson(reader: JsonReader): SearchLiveResult {
        reader.beginObject()

        var list: List<SearchLiveInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An absent list key leaves list null, which is distinct from an empty JSON array.
                0 -> list = listAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SearchLiveResult(list)
    }

    override fun toJson(writer: JsonWriter, value_: SearchLiveResult?) {
        // A null value is rejected before any output is written.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("list")
        listAdapter.toJson(writer, value_!!.list)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("SearchLiveResult").append(')')
        }
}
