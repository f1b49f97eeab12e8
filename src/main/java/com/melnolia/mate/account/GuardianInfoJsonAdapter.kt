/*
 * Converts GuardianInfo to and from a JSON object whose only known key is isGuardian. fromJson
 * skips other keys and records in a one-bit mask whether isGuardian appeared. If it did, fromJson
 * builds the object directly. Otherwise it builds through the cached default-argument constructor,
 * so the declared default of null applies. toJson writes the key on every call.
 */
package com.melnolia.mate.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuardianInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuardianInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isGuardian")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
        "isGuardian")


    @Volatile
    private var constructorRef: Constructor<GuardianInfo>? = null

    override fun fromJson(reader: JsonReader): GuardianInfo {
        var isGuardian: Boolean? = null
        // Reading isGuardian clears bit 1 whatever its value, null included. mask0 ends at -2 if
        // the key was present, or stays -1 if it was absent, and -1 is passed so the default
        // applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isGuardian = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -2) {
            GuardianInfo(
                isGuardian = isGuardian
            )
        } else {
            val localConstructor = constructorRef ?:
                    GuardianInfo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                isGuardian,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuardianInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isGuardian")
        booleanAdapter.toJson(writer, value.isGuardian)
        writer.endObject()
    }

    /**
     * 34 is the exact length: 21 prefix characters, 12 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GuardianInfo").append(')')
    }
}
