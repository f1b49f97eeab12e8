/*
 * Converts PKMessage to and from a JSON object with Moshi, using one key per property with the
 * same name. fromJson accepts keys in any order and records in a bit mask which ones it saw. It
 * then calls the primary constructor when all thirteen appeared, or otherwise a defaults
 * constructor found by reflection that fills in the missing ones. toJson writes all thirteen keys
 * in declaration order. The only state is the per-type delegate adapters and the cached
 * constructor, both kept for the adapter's lifetime.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class PKMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PKMessage>() {

    /**
     * Key order fixes the indices that selectName returns, so position n here must match case n in
     * fromJson and bit 1 shl n in the mask.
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
        "isAgain",
        "isOvertime"
    )

    /**
     * One delegate per JSON type is shared by every property of that type; this one serves avatar,
     * nickName, roomName, accountId and bgmUrl.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "viewerCount")

    /**
     * javaObjectType asks for the boxed Integer type, so actionType and pkRecordId can decode JSON
     * null as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "actionType")

    /**
     * Same String type as stringAdapter but typed non-null for userId and voiceBackground; a null
     * it yields is turned into an error by the callers in fromJson.
     */
    private val requiredStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isAgain")

    @Volatile
    private var cachedConstructor: Constructor<PKMessage>? = null

    override fun fromJson(reader: JsonReader): PKMessage {
        // Starts with all bits set, and each key read clears its own bit, so a bit still set later
        // marks a parameter that must take its default.
        var mask: Int = -1

        var avatar: String? = null
        var nickName: String? = null
        // These starting values are placeholders: when a key is missing its bit stays set and the
        // constructor's own default wins, so liveType still becomes 1 rather than 0.
        var viewerCount: Int? = 0
        var liveType: Int? = 0
        var actionType: Int? = null
        var roomName: String? = null
        var accountId: String? = null
        var userId: String? = null
        var pkRecordId: Int? = null
        var voiceBackground: String? = null
        var bgmUrl: String? = null
        var isAgain: Boolean? = false
        var isOvertime: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avatar = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv() // -2
                }

                1 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv() // -3
                }

                2 -> {
                    // JSON null for a non-null property fails the whole parse, naming the field,
                    // instead of falling back to the default.
                    viewerCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("viewerCount", "viewerCount", reader)
                    mask = mask and 4.inv() // -5
                }

                3 -> {
                    liveType = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("liveType", "liveType", reader)
                    mask = mask and 8.inv() // -9
                }

                4 -> {
                    actionType = nullableIntAdapter.fromJson(reader)
                    mask = mask and 16.inv() // -17
                }

                5 -> {
                    roomName = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv() // -33
                }

                6 -> {
                    accountId = stringAdapter.fromJson(reader)
                    mask = mask and 64.inv() // -65
                }

                7 -> {
                    userId = requiredStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "userId", reader)
                    mask = mask and 128.inv() // -129
                }

                8 -> {
                    pkRecordId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 256.inv() // -257
                }

                9 -> {
                    voiceBackground = requiredStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "voiceBackground",
                            "voiceBackground",
                            reader
                        )
                    mask = mask and 512.inv() // -513
                }

                10 -> {
                    bgmUrl = stringAdapter.fromJson(reader)
                    mask = mask and 1024.inv() // -1025
                }

                11 -> {
                    isAgain = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isAgain", "isAgain", reader)
                    mask = mask and 2048.inv() // -2049
                }

                12 -> {
                    isOvertime = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isOvertime", "isOvertime", reader)
                    mask = mask and 4096.inv() // -4097
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -8192 is the inverse of 8191, with all thirteen low bits cleared, which means every key
        // appeared. Only then can the primary constructor run without defaults and the non-null
        // locals be unwrapped.
        if (mask == -8192) {
            val resultViewerCount = viewerCount!!
            val resultLiveType = liveType!!
            val resultIsAgain = isAgain!!
            val resultIsOvertime = isOvertime!!

            return PKMessage(
                avatar,
                nickName,
                resultViewerCount,
                resultLiveType,
                actionType,
                roomName,
                accountId,
                userId as String,
                pkRecordId,
                voiceBackground as String,
                bgmUrl,
                resultIsAgain,
                resultIsOvertime
            )
        }

        // At least one key was missing. For example, with only userId present the mask is -1 and
        // not 128, which is -129. The Kotlin defaults constructor takes the usual arguments plus
        // this mask and a marker, and it substitutes the default for every parameter whose bit is
        // set.
        var constructor = cachedConstructor
        if (constructor == null) {
            constructor = PKMessage::class.java.getDeclaredConstructor(
                String::class.java, // avatar
                String::class.java, // nickName
                Int::class.javaPrimitiveType, // viewerCount
                Int::class.javaPrimitiveType, // liveType
                Int::class.javaObjectType, // actionType
                String::class.java, // roomName
                String::class.java, // accountId
                String::class.java, // userId
                Int::class.javaObjectType, // pkRecordId
                String::class.java, // voiceBackground
                String::class.java, // bgmUrl
                Boolean::class.javaPrimitiveType, // isAgain
                Int::class.javaPrimitiveType, // isOvertime
                Int::class.javaPrimitiveType, // mask
                Util.DEFAULT_CONSTRUCTOR_MARKER // Marker
            )
            cachedConstructor = constructor
        }

        // Missing non-null values such as userId may be passed as null here; the constructor
        // replaces them because their bits are set. The trailing null fills the marker parameter.
        return constructor.newInstance(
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
            isAgain,
            isOvertime,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PKMessage?) {
        // A null value fails with NullPointerException; callers that must write null wrap this
        // adapter with nullSafe().
        val requiredValue = Objects.requireNonNull<PKMessage>(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        // Every key is named even when its value is null; whether such a pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()

        writer.name("avatar")
        stringAdapter.toJson(writer, requiredValue.avatar) // Nullable

        writer.name("nickName")
        stringAdapter.toJson(writer, requiredValue.nickName) // Nullable

        writer.name("viewerCount")
        intAdapter.toJson(writer, requiredValue.viewerCount)

        writer.name("liveType")
        intAdapter.toJson(writer, requiredValue.liveType)

        writer.name("actionType")
        nullableIntAdapter.toJson(writer, requiredValue.actionType) // Nullable

        writer.name("roomName")
        stringAdapter.toJson(writer, requiredValue.roomName) // Nullable

        writer.name("accountId")
        stringAdapter.toJson(writer, requiredValue.accountId) // Nullable

        writer.name("userId")
        requiredStringAdapter.toJson(writer, requiredValue.userId)

        writer.name("pkRecordId")
        nullableIntAdapter.toJson(writer, requiredValue.pkRecordId) // Nullable

        writer.name("voiceBackground")
        requiredStringAdapter.toJson(writer, requiredValue.voiceBackground)

        writer.name("bgmUrl")
        stringAdapter.toJson(writer, requiredValue.bgmUrl) // Nullable

        writer.name("isAgain")
        booleanAdapter.toJson(writer, requiredValue.isAgain)

        writer.name("isOvertime")
        intAdapter.toJson(writer, requiredValue.isOvertime)

        writer.endObject()
    }

    /**
     * Fixed label for debugging that names the adapter and its target type.
     */
    override fun toString(): String {
        val sb = StringBuilder(31)
        sb.append("GeneratedJsonAdapter").append('(').append("PKMessage").append(')')
        return sb.toString()
    }
}
