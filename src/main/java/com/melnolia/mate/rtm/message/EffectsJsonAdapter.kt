/*
 * Converts Effects to and from JSON objects with Moshi. fromJson matches each key against a fixed
 * option table, reads every value through one shared nullable String adapter, and records in a bit
 * mask which of the four fields appeared. When all four appear, the constructor is called
 * directly. Otherwise a reflective defaults constructor, looked up once and then cached, fills the
 * absent fields from the class's own default values. toJson writes all four keys in a fixed order,
 * emitting null where a field is null.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EffectsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Effects>() {
    /**
     * Index order here must match the when branches in fromJson, from 0 for admissionEffectsV2 to
     * 3 for bubbleBgUrl.
     */
    private val options = JsonReader.Options.of(
        "admissionEffectsV2",
        "mountEffects",
        "mountMp4Url",
        "bubbleBgUrl",
    )

    private val stringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "admissionEffectsV2",
    )

    /**
     * Cached after the first lookup; Volatile makes a constructor stored by one thread visible to
     * others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Effects>? = null

    override fun fromJson(reader: JsonReader): Effects {
        var admissionEffectsV2: String? = null
        var mountEffects: String? = null
        var mountMp4Url: String? = null
        var bubbleBgUrl: String? = null
        // Each bit still set marks a parameter that was absent and takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields in the
                    // message do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    admissionEffectsV2 = stringAdapter.fromJson(reader)
                    // Clearing the bit marks the field as present even when its JSON value was
                    // null, so that null is kept rather than replaced by a default.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    mountEffects = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    mountMp4Url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    bubbleBgUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Example: seeing all four keys clears bits 0 to 3, giving inv(0xF) and the direct call;
        // seeing only mountEffects leaves -1 and inv(0x2), which differs, so the defaults path
        // runs.
        return if (mask0 == 0x0000000f.inv()) {
            Effects(
                admissionEffectsV2 = admissionEffectsV2,
                mountEffects = mountEffects,
                mountMp4Url = mountMp4Url,
                bubbleBgUrl = bubbleBgUrl,
            )
        } else {
            val localConstructorRef = constructorRef
            (
                localConstructorRef
                    ?: Effects::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            ).newInstance(
                admissionEffectsV2,
                mountEffects,
                mountMp4Url,
                bubbleBgUrl,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Effects?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("admissionEffectsV2")
        stringAdapter.toJson(writer, value_.admissionEffectsV2)
        writer.name("mountEffects")
        stringAdapter.toJson(writer, value_.mountEffects)
        writer.name("mountMp4Url")
        stringAdapter.toJson(writer, value_.mountMp4Url)
        writer.name("bubbleBgUrl")
        stringAdapter.toJson(writer, value_.bubbleBgUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Effects").append(')')
    }
}
