/*
 * Converts MuteMessage to and from a JSON object for Moshi. fromJson clears one mask bit per key
 * it reads. It then builds the result with the primary constructor when all three keys were
 * present, or otherwise through a cached reflective default-arguments constructor. toJson writes
 * the three properties in order.
 */
package com.melnolia.mate.rtm.message

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MuteMessageJsonAdapter(moshi: Moshi) : JsonAdapter<MuteMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomName", "mute", "accountId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "roomName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "mute")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountId")

    @Volatile
    private var constructorRef: Constructor<MuteMessage>? = null

    /**
     * Capacity 33 matches the result length: 21 prefix characters, 11 for MuteMessage and one for
     * the parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MuteMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): MuteMessage {
        var roomName: String? = null
        var mute: Int = 0
        var accountId: Int? = null
        // Every property has a default, so bits 0 to 2 track roomName, mute and accountId; an
        // absent key leaves its bit set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roomName = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // mute is a non-null Int, so a null from the adapter becomes an error through
                    // Util.unexpectedNull instead of being stored.
                    mute = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mute", "mute",
                            reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    accountId = integerAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, which holds only if all three keys appeared.
        // Example: {"mute":1} clears bit 1 only, giving mask 0xfffffffd, so the reflective path
        // gives roomName and accountId their null defaults.
        return if (mask == 0xfffffff8.toInt()) {
            // All defaulted parameters were read, so the primary constructor is enough
            MuteMessage(roomName, mute, accountId)
        } else {
            // The parameter types are the three properties, an int mask and the marker type, in
            // the order newInstance below supplies them.
            val constructorRef = constructorRef ?: MuteMessage::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            constructorRef.newInstance(roomName, mute, accountId, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MuteMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomName")
        stringAdapter.toJson(writer, value.roomName)
        writer.name("mute")
        intAdapter.toJson(writer, value.mute)
        writer.name("accountId")
        integerAdapter.toJson(writer, value.accountId)
        writer.endObject()
    }
}
