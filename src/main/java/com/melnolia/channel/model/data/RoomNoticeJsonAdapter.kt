/*
 * Reads and writes RoomNotice as a JSON object with keys roomNotice, sysNotice and jumpLink, where
 * sysNotice maps to systemNotice. fromJson skips unknown keys and clears one mask bit for each key
 * it reads. It uses the plain constructor only when all three keys were present; otherwise it
 * calls the reflected, cached synthetic constructor so that absent properties take their defaults.
 * toJson rejects a null RoomNotice and writes the three keys in a fixed order.
 */
package com.melnolia.channel.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// RoomNotice 的 Moshi 适配器
class RoomNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<RoomNotice>() {
    private val options = JsonReader.Options.of("roomNotice", "sysNotice", "jumpLink")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roomNotice")

    @Volatile
    private var constructorRef: Constructor<RoomNotice>? = null

    override fun fromJson(reader: JsonReader): RoomNotice {
        // Bits 0x1, 0x2 and 0x4 track roomNotice, systemNotice and jumpLink, and an explicit null
        // still clears its bit. Example: {"sysNotice":"x"} leaves 0xFFFFFFFD, so roomNotice and
        // jumpLink take their defaults.
        var mask = -1
        reader.beginObject()
        var roomNotice: String? = null
        var systemNotice: String? = null
        var jumpLink: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    roomNotice = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    systemNotice = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    jumpLink = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // 三个字段都读到时直接调用主构造函数，否则通过合成构造函数按 mask 补默认值
        if (mask == 0xFFFFFFF8.toInt()) {
            return RoomNotice(roomNotice, systemNotice, jumpLink)
        }

        // Looked up once by parameter types (three Strings, the int mask and the
        // default-constructor marker) and then kept in the volatile constructorRef.
        val localConstructor: Constructor<RoomNotice> = constructorRef ?: RoomNotice::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Passing mask makes the constructor ignore any slot whose bit is still set, and the final
        // null fills the marker slot.
        return localConstructor.newInstance(roomNotice, systemNotice, jumpLink, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: RoomNotice?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomNotice")
        nullableStringAdapter.toJson(writer, value.roomNotice)
        writer.name("sysNotice")
        nullableStringAdapter.toJson(writer, value.systemNotice)
        writer.name("jumpLink")
        nullableStringAdapter.toJson(writer, value.jumpLink)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RoomNotice").append(')')
    }
}
