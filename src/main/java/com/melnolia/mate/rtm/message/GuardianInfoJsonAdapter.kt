/*
 * Reads and writes GuardianInfo as a JSON object with one nullable boolean, isGuardian. fromJson
 * records in a bit mask whether the key was seen. If it was seen, the primary constructor is
 * called directly. If not, a reflective constructor that takes the mask lets the Kotlin default
 * apply instead. That constructor is looked up once and cached in a volatile field shared by all
 * calls.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GuardianInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuardianInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isGuardian")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isGuardian")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; two threads may
     * both look it up, which only repeats the same work.
     */
    @Volatile
    private var constructorRef: Constructor<GuardianInfo>? = null

    override fun fromJson(reader: JsonReader): GuardianInfo {
        var isGuardian: Boolean? = null
        // Bit 0 is cleared once "isGuardian" has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isGuardian = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask starts at -1, and clearing bit 0 gives -2. For example, {"isGuardian":true}
        // ends at -2 and takes the direct call, while an empty object stays at -1.
        if (mask0 == -2) {
            return GuardianInfo(
                isGuardian = isGuardian
            )
        }
        // Missing properties are filled in by the default-arguments constructor.
        val localConstructor: Constructor<GuardianInfo> = this.constructorRef
            ?: GuardianInfo::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask tells the constructor which parameters to replace with defaults, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(isGuardian, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: GuardianInfo?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isGuardian")
        booleanAdapter.toJson(writer, value_.isGuardian)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GuardianInfo").append(')')
    }
}
