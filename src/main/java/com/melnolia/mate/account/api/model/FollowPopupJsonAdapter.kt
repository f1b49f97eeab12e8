/*
 * Converts FollowPopup to and from a JSON object with nine keys. fromJson walks the object once
 * and matches each key by its index in options. It stores the value in a local and clears that
 * key's bit in mask, and it skips unknown keys. When all nine keys were seen, it calls the
 * ordinary constructor. Otherwise it calls, by reflection, the constructor that also takes mask
 * and applies the declared default to each parameter whose bit is still set, and caches that
 * constructor in constructorRef. toJson writes the nine keys back in a fixed order through the two
 * shared value adapters.
 */
package com.melnolia.mate.account.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FollowPopupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FollowPopup>() {
    /**
     * selectName returns a key's position in this list, so the when branches 0 to 8 and the mask
     * bits 1 through 0x100 must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("followPopupStatus",
        "followLiveStayTime", "followPopupStayTime", "followExitLiveStayTime",
        "followExitPopupStatus", "followExitValue", "followExitTotalValue",
        "followPopupStayValue", "followPopupStayTotalValue")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "followPopupStatus")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "followLiveStayTime")

    @Volatile
    private var constructorRef: Constructor<FollowPopup>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FollowPopup").append(')')
    }

    /**
     * Expects the reader at the start of a JSON object; beginObject throws otherwise, and a wrong
     * value type for a known key fails inside the value adapter.
     */
    override fun fromJson(reader: JsonReader): FollowPopup {
        var followPopupStatus: Boolean? = null
        var followLiveStayTime: Int? = null
        var followPopupStayTime: Int? = null
        var followExitLiveStayTime: Int? = null
        var followExitPopupStatus: Boolean? = null
        var followExitValue: Int? = null
        var followExitTotalValue: Int? = null
        var followPopupStayValue: Int? = null
        var followPopupStayTotalValue: Int? = null

        reader.beginObject()
        // Each bit set in mask marks a parameter left to its default value
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their whole value, so extra fields
                    // neither fail parsing nor touch mask.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    followPopupStatus = booleanAdapter.fromJson(reader)
                    // A key that is present counts even when its value is JSON null: the bit is
                    // cleared and the field stays null instead of taking its default.
                    mask = mask and 1.inv()
                }
                1 -> {
                    followLiveStayTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    followPopupStayTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    followExitLiveStayTime = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    followExitPopupStatus = booleanAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    followExitValue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    followExitTotalValue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    followPopupStayValue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    followPopupStayTotalValue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // mask equals 0xfffffe00 only when all nine low bits are cleared, that is, when every key
        // appeared. If the input holds only followPopupStatus, mask is -1 and ~1 = 0xfffffffe, so
        // the reflective path runs and the other eight parameters take their declared defaults.
        if (mask == 0xfffffe00.toInt()) {
            return FollowPopup(
                followPopupStatus,
                followLiveStayTime,
                followPopupStayTime,
                followExitLiveStayTime,
                followExitPopupStatus,
                followExitValue,
                followExitTotalValue,
                followPopupStayValue,
                followPopupStayTotalValue
            )
        }
        // The parameter types are the nine boxed property types, then an Int for the mask and the
        // marker type. They must match FollowPopup's parameters in order, or
        // getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<FollowPopup> = this.constructorRef
                ?: FollowPopup::class.java.getDeclaredConstructor(
                    java.lang.Boolean::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    java.lang.Boolean::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        // The arguments mirror that signature: the nine values, then mask, then null for the
        // marker slot.
        return localConstructor.newInstance(
            followPopupStatus,
            followLiveStayTime,
            followPopupStayTime,
            followExitLiveStayTime,
            followExitPopupStatus,
            followExitValue,
            followExitTotalValue,
            followPopupStayValue,
            followPopupStayTotalValue,
            mask, null)
    }

    /**
     * Every key is written, including those whose value is null; whether a null value actually
     * appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: FollowPopup?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("followPopupStatus")
        booleanAdapter.toJson(writer, value.followPopupStatus)
        writer.name("followLiveStayTime")
        nullableIntAdapter.toJson(writer, value.followLiveStayTime)
        writer.name("followPopupStayTime")
        nullableIntAdapter.toJson(writer, value.followPopupStayTime)
        writer.name("followExitLiveStayTime")
        nullableIntAdapter.toJson(writer, value.followExitLiveStayTime)
        writer.name("followExitPopupStatus")
        booleanAdapter.toJson(writer, value.followExitPopupStatus)
        writer.name("followExitValue")
        nullableIntAdapter.toJson(writer, value.followExitValue)
        writer.name("followExitTotalValue")
        nullableIntAdapter.toJson(writer, value.followExitTotalValue)
        writer.name("followPopupStayValue")
        nullableIntAdapter.toJson(writer, value.followPopupStayValue)
        writer.name("followPopupStayTotalValue")
        nullableIntAdapter.toJson(writer, value.followPopupStayTotalValue)
        writer.endObject()
    }
}
