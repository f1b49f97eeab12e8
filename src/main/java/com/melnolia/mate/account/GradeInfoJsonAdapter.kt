/*
 * Converts GradeInfo to and from a JSON object with five keys. fromJson reads gradeId and
 * gradeNumber with a shared Int? adapter and the three strings with a shared String? adapter,
 * skips unknown keys and marks each key it sees in a bitmask. With every key present it calls the
 * constructor directly. Otherwise it calls the cached default-argument constructor, so missing
 * fields take their declared default of null.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GradeInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GradeInfo>() {
    /**
     * The indices 0 to 4 from selectName follow this order and select the when branches below.
     * Reordering one without the other sends values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gradeId",
        "gradeName",
        "bannerImage",
        "gradeIcon",
        "gradeNumber")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "gradeId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "gradeName")


    @Volatile
    private var constructorRef: Constructor<GradeInfo>? = null

    override fun fromJson(reader: JsonReader): GradeInfo {
        var gradeId: Int? = null
        var gradeName: String? = null
        var bannerImage: String? = null
        var gradeIcon: String? = null
        var gradeNumber: Int? = null
        // Bits 1, 2, 4, 8 and 16 stand for the five keys in declaration order. A key clears its
        // bit when read, even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gradeId = intAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    gradeName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    bannerImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
                3 -> {
                    gradeIcon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (8).inv()
                }
                4 -> {
                    gradeNumber = intAdapter.fromJson(reader)
                    mask0 = mask0 and (16).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 means all five low bits are cleared. With only gradeId and gradeName present, mask0
        // is -4, and the still-set bits 4, 8 and 16 make bannerImage, gradeIcon and gradeNumber
        // take their defaults.
        return if (mask0 == -32) {
            GradeInfo(
                gradeId = gradeId,
                gradeName = gradeName,
                bannerImage = bannerImage,
                gradeIcon = gradeIcon,
                gradeNumber = gradeNumber
            )
        } else {
            // The parameter list is the five properties plus the Int mask and the marker added by
            // the Kotlin default-argument constructor. It is looked up only when a key was
            // missing, and then reused.
            val localConstructor = constructorRef ?:
                    GradeInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                gradeId,
                gradeName,
                bannerImage,
                gradeIcon,
                gradeNumber,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GradeInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written in options order on every call. How null values appear
        // depends on the writer's null setting.
        writer.beginObject()
        writer.name("gradeId")
        intAdapter.toJson(writer, value.gradeId)
        writer.name("gradeName")
        stringAdapter.toJson(writer, value.gradeName)
        writer.name("bannerImage")
        stringAdapter.toJson(writer, value.bannerImage)
        writer.name("gradeIcon")
        stringAdapter.toJson(writer, value.gradeIcon)
        writer.name("gradeNumber")
        intAdapter.toJson(writer, value.gradeNumber)
        writer.endObject()
    }

    /**
     * 31 is exactly 21 prefix characters, 9 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("GradeInfo").append(')')
    }
}
