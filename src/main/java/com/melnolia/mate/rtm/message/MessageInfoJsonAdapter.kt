/*
 * Converts MessageInfo to and from a JSON object with a single "pkInfoVO" key, whose value goes
 * through a PKInfo adapter from Moshi. Because pkInfoVO has a default, fromJson records in a bit
 * mask whether the key was present. It then chooses between the ordinary constructor and a cached
 * synthetic defaults constructor.
 */
package com.melnolia.mate.rtm.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ClassName MessageInfoJsonAdapter
 *
 */
internal class MessageInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pkInfoVO")

    private val pkInfoVOAdapter: JsonAdapter<PKInfo?> =
        moshi.adapter(PKInfo::class.java, emptySet(),
            "pkInfoVO")

    @Volatile
    private var constructorRef: Constructor<MessageInfo>? = null

    override fun fromJson(reader: JsonReader): MessageInfo {
        var pkInfoVO: PKInfo? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pkInfoVO = pkInfoVOAdapter.fromJson(reader)
                    // Bit 0 marks pkInfoVO, and clearing it records that the key was present, even
                    // when its value is null.
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a present key gives -1 and not 1 = 0xfffffffe, so the plain constructor is
        // called. For {} the mask stays -1, and the synthetic constructor supplies the default
        // null.
        return if (mask0 == 0xfffffffe.toInt()) {
            MessageInfo(pkInfoVO
            )
        } else {
            // Found by reflection on first use and then reused through the volatile field.
            val localConstructor: Constructor<MessageInfo> = this.constructorRef ?:
            MessageInfo::class.java.getDeclaredConstructor(PKInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                   /* pkInfoVO = */ pkInfoVO,
                   /* _mask = */ mask0,
                   /* DefaultConstructorMarker */ null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MessageInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pkInfoVO")
        pkInfoVOAdapter.toJson(writer, value.pkInfoVO)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MessageInfo").append(')')
    }
}
