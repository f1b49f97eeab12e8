/*
 * Converts ChatCallResult objects to and from JSON with Moshi for nine named fields. The
 * constructor builds one delegate adapter per value type, shared between fields of the same type,
 * and an options table whose index order drives the branches in fromJson. fromJson gathers each
 * field into a local and tracks in a bit mask whether the defaulted standard parameter was read.
 * It then calls either the plain constructor or a cached reflective one that lets Kotlin fill in
 * defaults. toJson writes the same nine names back in fixed order.
 */
package com.melnolia.mate.live.api.model

import call.CallType
import com.melnolia.mate.account.ChargingStandard
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatCallResultJsonAdapter(moshi: Moshi) : JsonAdapter<ChatCallResult>() {

    /**
     * selectName returns positions in this list, so the numbered branches in fromJson must keep
     * the same order; moving a name without renumbering its branch assigns values to the wrong
     * field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "canChat",
        "code",
        "errorMessage",
        "successResult",
        "selfUserInfo",
        "targetUserInfo",
        "standard",
        "logId",
        "timeByHungUp"
    )
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(), "canChat"
    )
    /**
     * Shared by code, logId and timeByHungUp, since all three are nullable Int.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(), "code"
    )
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "errorMessage"
    )
    private val nullableChatRoomInfoAdapter = moshi.adapter<ChatRoomInfo?>(
        ChatRoomInfo::class.java,
        emptySet(), "successResult"
    )
    /**
     * Serves both selfUserInfo and targetUserInfo.
     */
    private val nullableUserInfoAdapter = moshi.adapter<UserInfo?>(
        UserInfo::class.java,
        emptySet(), "selfUserInfo"
    )
    private val nullableChargingStandardAdapter = moshi.adapter<ChargingStandard?>(
        ChargingStandard::class.java,
        emptySet(), "standard"
    )

    /**
     * Looked up on the first read that needs defaults and then reused; Volatile makes the cached
     * reference visible across threads, and a race between two first readers only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChatCallResult>? = null

    override fun fromJson(reader: JsonReader): ChatCallResult {
        reader.beginObject()
        var canChat: Boolean? = null
        var code: Int? = null
        var errorMessage: String? = null
        var successResult: ChatRoomInfo? = null
        var selfUserInfo: UserInfo? = null
        var targetUserInfo: UserInfo? = null
        var standard: ChargingStandard? = null
        var logId: Int? = null
        var timeByHungUp: Int? = null
        // Each set bit tells the synthetic constructor to use the declared default at that
        // parameter position; starting at -1 marks every position as defaulted.
        var mask0 = -1
        // A repeated name overwrites the earlier value, and a name that never appears leaves its
        // local null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    canChat = nullableBooleanAdapter.fromJson(reader)
                }
                1 -> {
                    code = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    successResult = nullableChatRoomInfoAdapter.fromJson(reader)
                }
                4 -> {
                    selfUserInfo = nullableUserInfoAdapter.fromJson(reader)
                }
                5 -> {
                    targetUserInfo = nullableUserInfoAdapter.fromJson(reader)
                }
                6 -> {
                    standard = nullableChargingStandardAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null is passed
                    // instead of the default.
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    logId = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    timeByHungUp = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFBF is -1 with only bit 6 cleared, meaning standard was present. Example: a body
        // without standard leaves mask0 at -1, takes the reflective path, and the constructor's
        // default for standard is used.
        return if (mask0 == 0xFFFFFFBF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ChatCallResult(
                canChat = canChat,
                code = code,
                errorMessage = errorMessage,
                successResult = successResult,
                selfUserInfo = selfUserInfo,
                targetUserInfo = targetUserInfo,
                standard = standard,
                logId = logId,
                timeByHungUp = timeByHungUp
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor: Constructor<ChatCallResult> = this.constructorRef ?:
                ChatCallResult::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    ChatRoomInfo::class.java,
                    UserInfo::class.java,
                    UserInfo::class.java,
                    ChargingStandard::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    CallStatus::class.java,
                    CallType::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments follow the declared order: the nine parsed values, null for the CallStatus
            // and CallType positions whose bits stay set so their defaults apply, the mask, then
            // null for the marker.
            localConstructor.newInstance(
                canChat,
                code,
                errorMessage,
                successResult,
                selfUserInfo,
                targetUserInfo,
                standard,
                logId,
                timeByHungUp,
                null,
                null,
                mask0,
                null
            )
        }
    }

    /**
     * A null root value is rejected here; wrapping with nullSafe writes JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ChatCallResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // CallStatus and CallType are never written, so a later read gives them their defaults
        // again.
        writer.beginObject()
        writer.name("canChat")
        nullableBooleanAdapter.toJson(writer, value_.canChat)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("successResult")
        nullableChatRoomInfoAdapter.toJson(writer, value_.successResult)
        writer.name("selfUserInfo")
        nullableUserInfoAdapter.toJson(writer, value_.selfUserInfo)
        writer.name("targetUserInfo")
        nullableUserInfoAdapter.toJson(writer, value_.targetUserInfo)
        writer.name("standard")
        nullableChargingStandardAdapter.toJson(writer, value_.standard)
        writer.name("logId")
        nullableIntAdapter.toJson(writer, value_.logId)
        writer.name("timeByHungUp")
        nullableIntAdapter.toJson(writer, value_.timeByHungUp)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ChatCallResult").append(')')
    }
}
