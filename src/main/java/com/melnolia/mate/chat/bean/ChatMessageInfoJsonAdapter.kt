/*
 * Converts ChatMessageInfo objects to and from JSON with Moshi, reading keys in any order and
 * writing all fifteen in a fixed order. Construction fetches one delegate adapter per value type
 * from the given Moshi, plus one for each of the three nested detail objects. fromJson collects
 * each known key into a local and clears a bit in an int mask for six of them. It then uses the
 * mask to choose between the ordinary constructor and a default-argument constructor found by
 * reflection and cached in a volatile field. toJson rejects a null value.
 */
package com.melnolia.mate.chat.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatMessageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageInfo>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must keep this exact order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountId", "userId",
            "avatarUrl", "createTime", "haveBlack", "isTop", "lineStatus", "lineStatusName", "logId",
            "messageType", "nickName", "noReadCount", "vvDetail", "wordsDetail", "giftDetail")

    /**
     * One adapter per value type is shared by every field of that type; for example, stringAdapter
     * also reads and writes avatarUrl, createTime, lineStatusName and nickName.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet(), "accountId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "userId")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "haveBlack")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "isTop")

    private val vvDetailAdapter: JsonAdapter<ChatMessageMediaDetail?> =
            moshi.adapter<ChatMessageMediaDetail?>(ChatMessageMediaDetail::class.java, emptySet(),
                    "vvDetail")

    private val wordsDetailAdapter: JsonAdapter<ChatMessageWordsDetail?> =
            moshi.adapter<ChatMessageWordsDetail?>(ChatMessageWordsDetail::class.java, emptySet(),
                    "wordsDetail")

    private val giftDetailAdapter: JsonAdapter<ChatMessageGifDetail?> =
            moshi.adapter<ChatMessageGifDetail?>(ChatMessageGifDetail::class.java, emptySet(),
                    "giftDetail")

    @Volatile
    private var constructorRef: Constructor<ChatMessageInfo>? = null

    override fun fromJson(reader: JsonReader): ChatMessageInfo {
        reader.beginObject()
        // Starts with every bit set; a set bit later tells the default-argument constructor to use
        // that parameter's default instead of the passed value.
        var mask = -1
        var accountId: Long? = null
        var userId: String? = null
        var avatarUrl: String? = null
        var createTime: String? = null
        var haveBlack: Int? = null
        var isTop: Boolean? = null
        var lineStatus: Int? = null
        var lineStatusName: String? = null
        var logId: Int? = null
        var messageType: Int? = null
        var nickName: String? = null
        var noReadCount: Int? = null
        var vvDetail: ChatMessageMediaDetail? = null
        var wordsDetail: ChatMessageWordsDetail? = null
        var giftDetail: ChatMessageGifDetail? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not listed in options are skipped together with their whole value, so
                    // extra server fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with an explicit JSON null still clears its bit, so the
                    // constructor gets null rather than the parameter's default.
                    accountId = longAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    avatarUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    // Keys such as createTime clear no bit, so when they are absent the
                    // constructor simply receives null for them.
                    createTime = stringAdapter.fromJson(reader)
                }
                4 -> {
                    haveBlack = intAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isTop = booleanAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    lineStatus = intAdapter.fromJson(reader)
                }
                7 -> {
                    lineStatusName = stringAdapter.fromJson(reader)
                }
                8 -> {
                    logId = intAdapter.fromJson(reader)
                }
                9 -> {
                    messageType = intAdapter.fromJson(reader)
                }
                10 -> {
                    nickName = stringAdapter.fromJson(reader)
                }
                11 -> {
                    noReadCount = intAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    vvDetail = vvDetailAdapter.fromJson(reader)
                }
                13 -> {
                    wordsDetail = wordsDetailAdapter.fromJson(reader)
                }
                14 -> {
                    giftDetail = giftDetailAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // The six cleared bits are 0x1, 0x2, 0x4, 0x10, 0x20 and 0x800, which sum to 2103, and -1
        // with those bits cleared is -2104. So this branch runs only when all six of those keys
        // were in the JSON.
        if (mask == -2104) {
            return ChatMessageInfo(
                accountId = accountId,
                userId = userId,
                avatarUrl = avatarUrl,
                createTime = createTime,
                haveBlack = haveBlack,
                isTop = isTop,
                lineStatus = lineStatus,
                lineStatusName = lineStatusName,
                logId = logId,
                messageType = messageType,
                nickName = nickName,
                noReadCount = noReadCount,
                vvDetail = vvDetail,
                wordsDetail = wordsDetail,
                giftDetail = giftDetail
            )
        } else {
            // Reached when any of the six keys was missing; for example, JSON with only accountId
            // and userId leaves mask at -4. The parameter list is the fifteen field types followed
            // by the int mask and Moshi's constructor marker, matching Kotlin's synthetic
            // default-argument constructor.
            val localConstructor: Constructor<ChatMessageInfo> = this.constructorRef
                    ?: ChatMessageInfo::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                            String::class.java, String::class.java, String::class.java,
                            Int::class.javaObjectType, Boolean::class.javaObjectType,
                            Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                            Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                            ChatMessageMediaDetail::class.java, ChatMessageWordsDetail::class.java,
                            ChatMessageGifDetail::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker slot; the mask decides which of the preceding
            // arguments are replaced by defaults.
            return localConstructor.newInstance(
                    accountId,
                    userId,
                    avatarUrl,
                    createTime,
                    haveBlack,
                    isTop,
                    lineStatus,
                    lineStatusName,
                    logId,
                    messageType,
                    nickName,
                    noReadCount,
                    vvDetail,
                    wordsDetail,
                    giftDetail,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ChatMessageInfo?) {
        // Nullable values must be written through nullSafe(), which handles null before this
        // method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, each through the same shared adapter
        // fromJson uses for that field.
        writer.beginObject()
        writer.name("accountId")
        longAdapter.toJson(writer, value.accountId)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("createTime")
        stringAdapter.toJson(writer, value.createTime)
        writer.name("haveBlack")
        intAdapter.toJson(writer, value.haveBlack)
        writer.name("isTop")
        booleanAdapter.toJson(writer, value.isTop)
        writer.name("lineStatus")
        intAdapter.toJson(writer, value.lineStatus)
        writer.name("lineStatusName")
        stringAdapter.toJson(writer, value.lineStatusName)
        writer.name("logId")
        intAdapter.toJson(writer, value.logId)
        writer.name("messageType")
        intAdapter.toJson(writer, value.messageType)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("noReadCount")
        intAdapter.toJson(writer, value.noReadCount)
        writer.name("vvDetail")
        vvDetailAdapter.toJson(writer, value.vvDetail)
        writer.name("wordsDetail")
        wordsDetailAdapter.toJson(writer, value.wordsDetail)
        writer.name("giftDetail")
        giftDetailAdapter.toJson(writer, value.giftDetail)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("ChatMessageInfo").append(')').toString()
    }
}
