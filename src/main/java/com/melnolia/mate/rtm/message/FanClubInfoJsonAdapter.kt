/*
 * Converts FanClubInfo to and from JSON objects with Moshi. fromJson starts every field at null,
 * fills those whose keys appear, and skips other keys, so a missing key and an explicit null give
 * the same result and no defaults constructor is needed. toJson writes all four keys in a fixed
 * order, with null where a field is null.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FanClubInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FanClubInfo>() {
    private val options = JsonReader.Options.of(
        "userNumber",
        "isLit",
        "name",
        "grade",
    )

    private val stringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "userNumber",
    )

    /**
     * javaObjectType asks for the boxed Boolean, so the adapter can return and write null.
     */
    private val booleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isLit",
    )

    /**
     * Boxed Integer for the same reason, letting grade stay null.
     */
    private val integerAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "grade",
    )

    override fun fromJson(reader: JsonReader): FanClubInfo {
        var userNumber: String? = null
        var isLit: Boolean? = null
        var name: String? = null
        var grade: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userNumber = stringAdapter.fromJson(reader)
                }

                1 -> {
                    isLit = booleanAdapter.fromJson(reader)
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                }

                3 -> {
                    grade = integerAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return FanClubInfo(
            userNumber = userNumber,
            isLit = isLit,
            name = name,
            grade = grade,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FanClubInfo?,
    ) {
        // A null top-level value is refused; callers needing null output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userNumber")
        stringAdapter.toJson(writer, value_.userNumber)
        writer.name("isLit")
        booleanAdapter.toJson(writer, value_.isLit)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("grade")
        integerAdapter.toJson(writer, value_.grade)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FanClubInfo").append(')')
    }
}
