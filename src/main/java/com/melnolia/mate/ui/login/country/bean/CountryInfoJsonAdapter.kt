/*
 * Converts CountryInfo to and from a JSON object by hand, using Moshi's streaming reader and
 * writer. fromJson accepts the object's keys in any order. It matches each key against the options
 * table and hands its value to one of the per-type adapters built once in the constructor. It then
 * builds the data class and throws if any field other than mobilePrefix never appeared. toJson
 * writes all nine keys back in a fixed order. The adapters and the options table hold no per-call
 * state, so one instance serves every call.
 */
package com.melnolia.mate.ui.login.country.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ClassName: CountryInfoJsonAdapter
 * Package:   com.melnolia.mate.ui.login.country.bean
 */
class CountryInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CountryInfo>() {
    /**
     * Each name's position here is the index that selectName returns, so this list must stay in
     * step with the when branches in fromJson: 0 is countryCode, 4 is mobilePrefix and 8 is id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "countryCode", "countryEnName", "countryZhCnName", "countryZhTwName",
        "mobilePrefix", "en_US", "zh_CN", "zh_TW", "id"
    )

    /**
     * One String adapter serves all eight required text fields; the last argument names a field in
     * Moshi's messages.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(), "countryCode"
    )

    /**
     * This adapter is built the same way as stringAdapter. What makes mobilePrefix optional is
     * that fromJson skips the null check and the missing-property check for it.
     */
    private val nullableStringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(), "mobilePrefix"
    )

    /**
     * Reads and writes the id; Int::class.java is Kotlin's primitive int class.
     */
    private val intAdapter = moshi.adapter<Int>(
        Int::class.java,
        emptySet(), "id"
    )
    /**
     * Every field starts as null so that an absent key can be detected after the loop; if a key
     * repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): CountryInfo {
        reader.beginObject()
        var countryCode: String? = null
        var countryEnName: String? = null
        var countryZhCnName: String? = null
        var countryZhTwName: String? = null
        var mobilePrefix: String? = null
        var en_US: String? = null
        var zh_CN: String? = null
        var zh_TW: String? = null
        var id: Int? = null

        while (reader.hasNext()) {
            // selectName consumes a known name and returns its index, or returns -1 without
            // consuming an unknown one. A required field given as JSON null is rejected at once
            // with unexpectedNull.
            when (reader.selectName(options)) {
                0 -> {
                    countryCode = stringAdapter.fromJson(reader)
                    if (countryCode == null) {
                        throw Util.unexpectedNull("countryCode", "countryCode", reader)
                    }
                }
                1 -> {
                    countryEnName = stringAdapter.fromJson(reader)
                    if (countryEnName == null) {
                        throw Util.unexpectedNull("countryEnName", "countryEnName", reader)
                    }
                }
                2 -> {
                    countryZhCnName = stringAdapter.fromJson(reader)
                    if (countryZhCnName == null) {
                        throw Util.unexpectedNull("countryZhCnName", "countryZhCnName", reader)
                    }
                }
                3 -> {
                    countryZhTwName = stringAdapter.fromJson(reader)
                    if (countryZhTwName == null) {
                        throw Util.unexpectedNull("countryZhTwName", "countryZhTwName", reader)
                    }
                }
                // No null check here: a JSON null and an absent key both leave mobilePrefix null.
                4 -> mobilePrefix = nullableStringAdapter.fromJson(reader);
                5 -> {
                    en_US = stringAdapter.fromJson(reader)
                    if (en_US == null) {
                        throw Util.unexpectedNull("en_US", "en_US", reader)
                    }
                }
                6 -> {
                    zh_CN = stringAdapter.fromJson(reader)
                    if (zh_CN == null) {
                        throw Util.unexpectedNull("zh_CN", "zh_CN", reader)
                    }
                }
                7 -> {
                    zh_TW = stringAdapter.fromJson(reader)
                    if (zh_TW == null) {
                        throw Util.unexpectedNull("zh_TW", "zh_TW", reader)
                    }
                }
                8 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has to run first because selectName left the unmatched name unread.
                    // skipValue then discards the whole value, even a nested object or array, so
                    // extra fields in the payload are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that is still null here never appeared in the object. For example, a
        // payload without "id" passes every earlier check, reaches the last argument and throws
        // missingProperty for id.
        return CountryInfo(
            countryCode = countryCode ?: throw Util.missingProperty("countryCode", "countryCode", reader),
            countryEnName = countryEnName ?: throw Util.missingProperty("countryEnName", "countryEnName", reader),
            countryZhCnName = countryZhCnName ?: throw Util.missingProperty("countryZhCnName", "countryZhCnName", reader),
            countryZhTwName = countryZhTwName ?: throw Util.missingProperty("countryZhTwName", "countryZhTwName", reader),
            mobilePrefix = mobilePrefix,
            en_US = en_US ?: throw Util.missingProperty("en_US", "en_US", reader),
            zh_CN = zh_CN ?: throw Util.missingProperty("zh_CN", "zh_CN", reader),
            zh_TW = zh_TW ?: throw Util.missingProperty("zh_TW", "zh_TW", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )


    }

    /**
     * A null CountryInfo throws instead of being written as JSON null; callers who need null
     * written must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CountryInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order; fromJson does not depend on this order.
        writer.beginObject()
        writer.name("countryCode")
        stringAdapter.toJson(writer, value.countryCode)
        writer.name("countryEnName")
        stringAdapter.toJson(writer, value.countryEnName)
        writer.name("countryZhCnName")
        stringAdapter.toJson(writer, value.countryZhCnName)
        writer.name("countryZhTwName")
        stringAdapter.toJson(writer, value.countryZhTwName)
        writer.name("mobilePrefix")
        nullableStringAdapter.toJson(writer, value.mobilePrefix)
        writer.name("en_US")
        stringAdapter.toJson(writer, value.en_US)
        writer.name("zh_CN")
        stringAdapter.toJson(writer, value.zh_CN)
        writer.name("zh_TW")
        stringAdapter.toJson(writer, value.zh_TW)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed, for example in Moshi's error or debug output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(CountryInfo)"
}
