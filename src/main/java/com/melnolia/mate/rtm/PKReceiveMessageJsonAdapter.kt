/*
 * Converts PKReceiveMessage to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table, parses its value with one of four typed delegate adapters, and records in a bitmask
 * which keys appeared. When every key is present it calls the primary constructor; otherwise it
 * calls the Kotlin defaults constructor, found by reflection once and cached, so absent keys take
 * their declared defaults. toJson writes every property in the same order as the name table.
 */
package com.melnolia.mate.rtm

import java.lang.reflect.Constructor
import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PKReceiveMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PKReceiveMessage>() {

    /**
     * Index order is the contract with fromJson: selectName returns 0 for avatar through 11 for
     * isOvertime, and bit n of the mask belongs to index n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "avatar",
        "nickName",
        "viewerCount",
        "liveType",
        "actionType",
        "roomName",
        "accountId",
        "userId",
        "pkRecordId",
        "voiceBackground",
        "bgmUrl",
        "isOvertime"
    )

    /**
     * Shared by every String? property; the name argument only labels error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")
    /**
     * Primitive adapter for viewerCount, liveType and isOvertime; a JSON null read through it
     * yields null, which fromJson turns into an error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "viewerCount")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "actionType")
    /**
     * Used for userId and voiceBackground, the two non-null String properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    /**
     * Set on the first fromJson call that needs defaults; volatile so other threads see the cached
     * value, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PKReceiveMessage>? = null

    override fun fromJson(reader: JsonReader): PKReceiveMessage {
        var avatar: String? = null
        var nickName: String? = null
        var viewerCount: Int? = 0
        // Placeholder only: for a missing key the mask bit makes the defaults constructor ignore
        // this value, so this 0 never replaces liveType's declared default of 1.
        var liveType: Int? = 0
        var actionType: Int? = null
        var roomName: String? = null
        var accountId: String? = null
        var userId: String? = null
        var pkRecordId: Int? = null
        var voiceBackground: String? = null
        var bgmUrl: String? = null
        var isOvertime: Int? = 0
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key is parsed again and the later value wins; its bit is just cleared
                // a second time.
                0 -> avatar = nullableStringAdapter.fromJson(reader).also { mask = mask and 1.inv() }
                1 -> nickName =
                    nullableStringAdapter.fromJson(reader).also { mask = mask and 2.inv() }
                // Non-null properties reject an explicit JSON null with a JsonDataException naming
                // the property and reader path.
                2 -> viewerCount = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "viewerCount",
                    "viewerCount",
                    reader
                )).also { mask = mask and 4.inv() }
                3 -> liveType = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "liveType",
                    "liveType",
                    reader
                )).also { mask = mask and 8.inv() }
                4 -> actionType =
                    nullableIntAdapter.fromJson(reader).also { mask = mask and 0x10.inv() }
                5 -> roomName =
                    nullableStringAdapter.fromJson(reader).also { mask = mask and 0x20.inv() }
                6 -> accountId =
                    nullableStringAdapter.fromJson(reader).also { mask = mask and 0x40.inv() }
                7 -> userId = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "userId",
                    "userId",
                    reader
                )).also { mask = mask and 0x80.inv() }
                8 -> pkRecordId =
                    nullableIntAdapter.fromJson(reader).also { mask = mask and 0x100.inv() }
                9 -> voiceBackground = (stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "voiceBackground",
                    "voiceBackground",
                    reader
                )).also { mask = mask and 0x200.inv() }
                // An explicit null still clears the bit, so "bgmUrl": null gives null rather than
                // the default empty string.
                10 -> bgmUrl =
                    nullableStringAdapter.fromJson(reader).also { mask = mask and 0x400.inv() }
                11 -> isOvertime = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isOvertime",
                    "isOvertime",
                    reader
                )).also { mask = mask and 0x800.inv() }
                -1 -> {
                    // Unknown keys (selectName returns -1) are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: no defaults needed
        if (mask == -0x1000) {
            // The !! cannot fail here, because each non-null local was assigned from a read that
            // threw on null.
            return PKReceiveMessage(
                avatar = avatar,
                nickName = nickName,
                viewerCount = viewerCount!!,
                liveType = liveType!!,
                actionType = actionType,
                roomName = roomName,
                accountId = accountId,
                userId = userId!!,
                pkRecordId = pkRecordId,
                voiceBackground = voiceBackground!!,
                bgmUrl = bgmUrl,
                isOvertime = isOvertime!!
            )
        }
        // Otherwise use the synthetic defaults constructor, passing the mask of missing properties
        val localConstructor: Constructor<PKReceiveMessage> = this.constructorRef ?: PKReceiveMessage::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            // Caches the lookup so later calls with missing keys skip reflection.
            this.constructorRef = it
        }
        // Arguments must follow the parameter-type list above. Example: JSON with only userId and
        // isOvertime clears bits 7 and 11, so mask is -0x1000 | 0x77F, and the constructor
        // substitutes defaults such as liveType 1 and voiceBackground "" for the other ten. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            avatar,
            nickName,
            viewerCount,
            liveType,
            actionType,
            roomName,
            accountId,
            userId,
            pkRecordId,
            voiceBackground,
            bgmUrl,
            isOvertime,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PKReceiveMessage?) {
        // A null value throws NullPointerException here; wrapping the adapter with nullSafe()
        // handles null before this runs, so the value?. reads below never see null.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value?.avatar)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value?.nickName)
        writer.name("viewerCount")
        intAdapter.toJson(writer, value?.viewerCount)
        writer.name("liveType")
        intAdapter.toJson(writer, value?.liveType)
        writer.name("actionType")
        nullableIntAdapter.toJson(writer, value?.actionType)
        writer.name("roomName")
        nullableStringAdapter.toJson(writer, value?.roomName)
        writer.name("accountId")
        nullableStringAdapter.toJson(writer, value?.accountId)
        writer.name("userId")
        stringAdapter.toJson(writer, value?.userId)
        writer.name("pkRecordId")
        nullableIntAdapter.toJson(writer, value?.pkRecordId)
        writer.name("voiceBackground")
        stringAdapter.toJson(writer, value?.voiceBackground)
        writer.name("bgmUrl")
        nullableStringAdapter.toJson(writer, value?.bgmUrl)
        writer.name("isOvertime")
        intAdapter.toJson(writer, value?.isOvertime)
        writer.endObject()
    }

    /**
     * 38 is the exact length of GeneratedJsonAdapter(PKReceiveMessage).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PKReceiveMessage").append(')')
    }


}
