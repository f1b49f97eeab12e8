/*
 * Converts Conversation to and from JSON with Moshi. Field names are matched through a prebuilt
 * name table, and toJson writes every field in a fixed order. fromJson collects values into locals
 * and records which keys appeared in a bitmask. It then calls either the plain constructor or a
 * defaults constructor found by reflection, which is looked up once and cached in a volatile field
 * shared by all later calls. A JSON null for any known key throws rather than falling back to the
 * default.
 */
package com.melnolia.mate.db.conversation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class ConversationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Conversation>() {
    /**
     * The index of each name here is what selectName returns, so the when branches 0..10 and the
     * mask bit 1 shl index both depend on this order; reordering names means changing both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("targetUserId", "title", "content", "avatarUrl", "time",
            "unReadNum", "operateTime", "keepTop", "sortWeight", "readStatus",
            "lineStatus")
    /**
     * This single string adapter reads and writes all four String fields, although it is requested
     * under the targetUserId name.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "targetUserId")
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "time")
    /**
     * The primitive Long adapter serves only time, while this Int adapter is shared by all six Int
     * fields.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "unReadNum")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, both
     * look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Conversation>? = null


    /**
     * Reads one JSON object in any key order; if a key repeats, its later value overwrites the
     * earlier one and its mask bit stays cleared.
     */
    override fun fromJson(reader: JsonReader): Conversation {
        var `targetUserId` : String? = null
        var `title` : String? = null
        var `content` : String? = null
        var `avatarUrl` : String? = null
        // Numeric locals start at 0, matching the class defaults; for absent keys the defaults
        // constructor ignores them because their mask bit is still set.
        var `time`: Long? = 0L
        var `unReadNum`: Int? = 0
        var `operateTime`: Int? = 0
        var `keepTop`: Int? = 0
        var `sortWeight`: Int? = 0
        var `readStatus`: Int? = 0
        var `lineStatus`: Int? = 0

        // Each cleared bit marks a property that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values, so extra JSON fields are
                    // tolerated instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    `targetUserId` = stringAdapter.fromJson(reader)
                    if (`targetUserId` == null) {
                        // An explicit null is rejected here instead of yielding the "" default;
                        // the same rule applies to every field below.
                        throw Util.unexpectedNull(
                            "targetUserId",
                            "targetUserId", reader
                        )
                    }
                    // Clears bit 0; for example, reading only targetUserId and time leaves mask =
                    // -1 and ~1 and ~0x10 = 0xFFFFFFEE.
                    mask = mask and 1.inv()
                }
                1 -> {
                    `title` = stringAdapter.fromJson(reader)
                    if (`title` == null) {
                        throw Util.unexpectedNull(
                            "title",
                            "title", reader
                        )
                    }
                    mask = mask and 2.inv()
                }
                2 -> {
                    `content` = stringAdapter.fromJson(reader)
                    if (`content` == null) {
                        throw Util.unexpectedNull(
                            "content",
                            "content", reader
                        )
                    }
                    mask = mask and 4.inv()
                }
                3 -> {
                    `avatarUrl` = stringAdapter.fromJson(reader)
                    if (`avatarUrl` == null) {
                        throw Util.unexpectedNull(
                            "avatarUrl",
                            "avatarUrl", reader
                        )
                    }
                    mask = mask and 8.inv()
                }
                4 -> {
                    `time` = longAdapter.fromJson(reader)
                    if (`time` == null) {
                        throw Util.unexpectedNull("time", "time", reader)
                    }
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    `unReadNum` = intAdapter.fromJson(reader)
                    if (`unReadNum` == null) {
                        throw Util.unexpectedNull(
                            "unReadNum",
                            "unReadNum", reader
                        )
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    `operateTime` = intAdapter.fromJson(reader)
                    if (`operateTime` == null) {
                        throw Util.unexpectedNull(
                            "operateTime",
                            "operateTime", reader
                        )
                    }
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    `keepTop` = intAdapter.fromJson(reader)
                    if (`keepTop` == null) {
                        throw Util.unexpectedNull(
                            "keepTop",
                            "keepTop", reader
                        )
                    }
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    `sortWeight` = intAdapter.fromJson(reader)
                    if (`sortWeight` == null) {
                        throw Util.unexpectedNull(
                            "sortWeight",
                            "sortWeight", reader
                        )
                    }
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    `readStatus` = intAdapter.fromJson(reader)
                    if (`readStatus` == null) {
                        throw Util.unexpectedNull(
                            "readStatus",
                            "readStatus", reader
                        )
                    }
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    `lineStatus` = intAdapter.fromJson(reader)
                    if (`lineStatus` == null) {
                        throw Util.unexpectedNull(
                            "lineStatus",
                            "lineStatus", reader
                        )
                    }
                    mask = mask and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // All eleven properties present: call the primary constructor directly
        return if (mask == 0xfffff800.toInt()) {
            // 0xfffff800 is -1 with the low 11 bits cleared (~0x7FF), so it matches only when all
            // eleven bits were cleared; the casts and !! cannot fail because each bit is cleared
            // only after a non-null check.
            Conversation(
                `targetUserId` as String, `title` as String, `content` as String,
                `avatarUrl` as String, `time`!!, `unReadNum`!!,
                `operateTime`!!, `keepTop`!!, `sortWeight`!!,
                `readStatus`!!, `lineStatus`!!
            )
        } else {
            // Otherwise use the synthetic defaults constructor so missing properties get their defaults
            var localConstructor : Constructor<Conversation>? = this.constructorRef
            // The signature is the eleven property types followed by an Int bitmask and the marker
            // type, thirteen parameters in total, matching the arguments passed to newInstance.
            if (localConstructor == null) {
                localConstructor = Conversation::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                    Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // Passing mask makes every still-set bit take its declared default, so a JSON with
            // only targetUserId builds an object with "" strings and zero numbers.
            localConstructor.newInstance(
                `targetUserId`, `title`, `content`, `avatarUrl`, `time`,
                `unReadNum`, `operateTime`, `keepTop`, `sortWeight`,
                `readStatus`, `lineStatus`, mask, /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Requires a non-null value and always writes all eleven fields, empty strings and zeros
     * included, so fromJson on the output takes the direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value_: Conversation?) {
        val value0 = Objects.requireNonNull<Conversation>(value_,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("targetUserId")
        stringAdapter.toJson(writer, value0.targetUserId)
        writer.name("title")
        stringAdapter.toJson(writer, value0.title)
        writer.name("content")
        stringAdapter.toJson(writer, value0.content)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value0.avatarUrl)
        writer.name("time")
        longAdapter.toJson(writer, value0.time)
        writer.name("unReadNum")
        intAdapter.toJson(writer, value0.unReadNum)
        writer.name("operateTime")
        intAdapter.toJson(writer, value0.operateTime)
        writer.name("keepTop")
        intAdapter.toJson(writer, value0.keepTop)
        writer.name("sortWeight")
        intAdapter.toJson(writer, value0.sortWeight)
        writer.name("readStatus")
        intAdapter.toJson(writer, value0.readStatus)
        writer.name("lineStatus")
        intAdapter.toJson(writer, value0.lineStatus)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity hint 34 equals the length of the result, "GeneratedJsonAdapter(" (21) plus
        // "Conversation" (12) plus ')' (1).
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("Conversation")
            append(')')
        }
    }
}
