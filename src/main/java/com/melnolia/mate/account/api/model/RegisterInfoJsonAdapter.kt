/*
 * Converts RegisterInfo to and from a JSON object with four known keys. fromJson reads the keys in
 * any order, skips unknown ones and records in a bit mask which of the four fields were present.
 * When all four appeared it calls the primary constructor directly. Otherwise it passes the mask
 * to Kotlin's default-arguments constructor, which is looked up by reflection and cached, so
 * absent fields take their declared defaults. toJson writes all four keys back in a fixed order.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterInfo>() {
    /**
     * The position of each name here is the value selectName returns and the case taken in
     * fromJson, so any reordering must be matched in both places.
     */
    private val options: JsonReader.Options =
        JsonReader.Options
            .of(*arrayOf("isCompletionProfileEnabled", "isGenderRequired", "maleAvatar", "femaleAvatar"))

    /**
     * One adapter serves both Boolean fields and the next one serves both String fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCompletionProfileEnabled")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "maleAvatar")

    /**
     * Volatile makes a constructor stored by one thread visible to others; concurrent first calls
     * may each do the lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<RegisterInfo>? = null

    override fun fromJson(reader: JsonReader): RegisterInfo {
        var isCompletionProfileEnabled: Boolean? = null
        var isGenderRequired: Boolean? = null
        var maleAvatar: String? = null
        var femaleAvatar: String? = null
        // The mask starts with all 32 bits set, and each field read clears its own bit, bit 0 for
        // the first field through bit 3 for the fourth. A bit still set later tells the
        // constructor to use that field's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value, so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key repeated in the JSON overwrites the earlier value. Whatever the adapter
                // returns, including null, is kept, so a key that is present never falls back to
                // its default.
                0 -> {
                    // isCompletionProfileEnabled
                    isCompletionProfileEnabled = booleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // isGenderRequired
                    isGenderRequired = booleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // maleAvatar
                    maleAvatar = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // femaleAvatar
                    femaleAvatar = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The value 0xfffffff0 means bits 0 to 3 are all cleared, so every key was present. If
        // only maleAvatar and femaleAvatar arrive, the mask is 0xfffffff3, the else branch runs,
        // and both flags default to false.
        return if (mask == 0xfffffff0.toInt()) {
            RegisterInfo(
                isCompletionProfileEnabled = isCompletionProfileEnabled,
                isGenderRequired = isGenderRequired,
                maleAvatar = maleAvatar,
                femaleAvatar = femaleAvatar,
            )
        } else {
            // The lookup asks for the constructor that takes the four fields plus an int mask and
            // a marker, and it is stored so later calls skip the reflection.
            val localConstructor: Constructor<RegisterInfo> =
                this.constructorRef
                    ?: RegisterInfo::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the marker parameter, while the set bits of the mask choose
            // which arguments are replaced by defaults.
            localConstructor.newInstance(
                isCompletionProfileEnabled,
                isGenderRequired,
                maleAvatar,
                femaleAvatar,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: RegisterInfo?,
    ) {
        // A null value throws IllegalArgumentException here rather than being written as JSON
        // null.
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        // Keys are written in the same order as in options, with one adapter call per field.
        writer.beginObject()
        writer.name("isCompletionProfileEnabled")
        booleanAdapter.toJson(writer, value.isCompletionProfileEnabled)

        writer.name("isGenderRequired")
        booleanAdapter.toJson(writer, value.isGenderRequired)

        writer.name("maleAvatar")
        stringAdapter.toJson(writer, value.maleAvatar)

        writer.name("femaleAvatar")
        stringAdapter.toJson(writer, value.femaleAvatar)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RegisterInfo)"
}
