/*
 * Converts TextI18N to and from a JSON object keyed by the three locale names. Unlike the notice
 * adapters, it treats every field as optional. A JSON null or an absent key both leave that locale
 * null, and nothing throws for missing data. One nullable String adapter serves all three fields
 * in both directions. toJson always emits the three names in the fixed order zh_CN, zh_TW, en_US.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TextI18NJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextI18N>() {
    private val options: JsonReader.Options = JsonReader.Options.of("zh_CN", "zh_TW", "en_US")

    /**
     * The adapter is typed String? because all three fields accept null. The "zh_CN" name here
     * only labels the adapter, and the same adapter is reused for the other two keys.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "zh_CN")

    override fun toString(): String = "GeneratedJsonAdapter(TextI18N)"

    override fun fromJson(reader: JsonReader): TextI18N {
        var zh_CN: String? = null
        var zh_TW: String? = null
        var en_US: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check here, so "zh_CN": null is stored as null rather than raising an
                // error.
                0 -> zh_CN = stringAdapter.fromJson(reader)
                1 -> zh_TW = stringAdapter.fromJson(reader)
                2 -> en_US = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"en_US":"Hi"} produces TextI18N(null, null, "Hi").
        return TextI18N(
                zh_CN = zh_CN,
                zh_TW = zh_TW,
                en_US = en_US
        )
    }

    override fun toJson(writer: JsonWriter, value: TextI18N?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("zh_CN")
        stringAdapter.toJson(writer, value.zh_CN)
        writer.name("zh_TW")
        stringAdapter.toJson(writer, value.zh_TW)
        writer.name("en_US")
        stringAdapter.toJson(writer, value.en_US)
        writer.endObject()
    }
}
