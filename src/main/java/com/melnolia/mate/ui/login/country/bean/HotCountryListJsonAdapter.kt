/*
 * Converts HotCountryList to and from JSON through Moshi's streaming API. fromJson reads the
 * hotList and list arrays in any order and skips unknown keys. Neither field is checked, so both
 * stay null when absent. toJson writes both keys in a fixed order.
 */
package com.melnolia.mate.ui.login.country.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ClassName: HotCountryListJsonAdapter
 * Package:   com.melnolia.mate.ui.login.country.bean
 */
class HotCountryListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HotCountryList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("hotList", "list")

    /**
     * One List<CountryInfo> adapter serves both fields; each element is decoded by whatever
     * adapter Moshi supplies for CountryInfo.
     */
    private val countryInfoListAdapter = moshi.adapter<List<CountryInfo>>(
        Types.newParameterizedType(
            List::class.java,
            CountryInfo::class.java
        ),
        emptySet(), "hotList"
    )

    override fun fromJson(reader: JsonReader): HotCountryList {
        reader.beginObject()
        var hotList: List<CountryInfo>? = null
        var list: List<CountryInfo>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hotList = countryInfoListAdapter.fromJson(reader)
                1 -> list = countryInfoListAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves unknown names unread, so skipName must run before
                    // skipValue.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HotCountryList(
            hotList = hotList,
            list = list
        )
    }

    /**
     * A null HotCountryList throws instead of being written as JSON null; null lists inside it are
     * passed to countryInfoListAdapter unchanged.
     */
    override fun toJson(writer: JsonWriter, value: HotCountryList?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hotList")
        countryInfoListAdapter.toJson(writer, value.hotList)
        writer.name("list")
        countryInfoListAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(HotCountryList)"
}
