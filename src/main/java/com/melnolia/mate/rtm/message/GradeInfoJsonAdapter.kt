/*
 * Converts GradeInfo to and from a JSON object with Moshi, matching its five fields by their JSON
 * names. fromJson reads each known key into a local variable and builds GradeInfo only after the
 * object closes, while toJson writes all five names in a fixed order. Two delegate adapters serve
 * every field: one for nullable Int and one for nullable String.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GradeInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GradeInfo>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches in
     * fromJson must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gradeId",
        "gradeName", "bannerImage", "gradeIcon", "gradeNumber")

    /**
     * Asking for the boxed Int class gives an adapter that accepts JSON null, so gradeId and
     * gradeNumber can come back null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "gradeId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "gradeName")

    override fun fromJson(reader: JsonReader): GradeInfo {
        var gradeId: Int? = null
        var gradeName: String? = null
        var bannerImage: String? = null
        var gradeIcon: String? = null
        var gradeNumber: Int? = null

        reader.beginObject()
        // A key that never appears leaves its local at null, and a repeated key overwrites the
        // earlier value, so the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gradeId = intAdapter.fromJson(reader)
                1 -> gradeName = stringAdapter.fromJson(reader)
                2 -> bannerImage = stringAdapter.fromJson(reader)
                3 -> gradeIcon = stringAdapter.fromJson(reader)
                4 -> gradeNumber = intAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next hasNext call would
                    // stop on the leftover value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GradeInfo(
            gradeId = gradeId,
            gradeName = gradeName,
            bannerImage = bannerImage,
            gradeIcon = gradeIcon,
            gradeNumber = gradeNumber
        )
    }

    override fun toJson(writer: JsonWriter, value_: GradeInfo?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gradeId")
        intAdapter.toJson(writer, value_.gradeId)
        writer.name("gradeName")
        stringAdapter.toJson(writer, value_.gradeName)
        writer.name("bannerImage")
        stringAdapter.toJson(writer, value_.bannerImage)
        writer.name("gradeIcon")
        stringAdapter.toJson(writer, value_.gradeIcon)
        writer.name("gradeNumber")
        intAdapter.toJson(writer, value_.gradeNumber)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("GradeInfo").append(')')
    }
}
