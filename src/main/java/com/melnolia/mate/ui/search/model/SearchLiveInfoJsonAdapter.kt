/*
 * Reads and writes SearchLiveInfo as a JSON object with the keys id, title, cover and owner,
 * handing strings and UserInfo to adapters taken from the supplied Moshi. fromJson collects each
 * key into a local variable and builds the data class once the object ends. toJson writes all four
 * keys in a fixed order, nulls included.
 */
package com.melnolia.mate.ui.search.model

import com.melnolia.mate.account.UserInfo
import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SearchLiveInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SearchLiveInfo>() {

    /**
     * Each name's index here is the selectName result matched below, so this order must stay in
     * step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "cover", "owner")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val userInfoAdapter: JsonAdapter<UserInfo> =
        moshi.adapter(UserInfo::class.java, emptySet(), "owner")

    override fun fromJson(reader: JsonReader): SearchLiveInfo {
        reader.beginObject()

        var id: String? = null
        var title: String? = null
        var cover: String? = null
        var owner: UserInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not listed in options are dropped along with their values, so extra
                    // server fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader)
                1 -> title = stringAdapter.fromJson(reader)
                2 -> cover = stringAdapter.fromJson(reader)
                3 -> owner = userInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A missing key leaves its field null; a repeated key keeps the last value read.
        return SearchLiveInfo(id, title, cover, owner)
    }

    override fun toJson(writer: JsonWriter, value_: SearchLiveInfo?) {
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_!!.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("cover")
        stringAdapter.toJson(writer, value_.cover)
        writer.name("owner")
        userInfoAdapter.toJson(writer, value_.owner)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("SearchLiveInfo").append(')')
        }
}
