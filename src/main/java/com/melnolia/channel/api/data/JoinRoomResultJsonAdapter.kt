/*
 * Converts between JoinRoomResult and its JSON object through Moshi, mapping each property to a
 * server key such as chatRoomInfoVO. The constructor looks up one delegate adapter per property
 * from the given Moshi instance, and fromJson and toJson hand each value to that delegate. Reading
 * gathers values into nullable locals while keys arrive in any order, and builds the result only
 * after the object closes, so every required key must appear somewhere in it. Writing emits all
 * five keys in a fixed order.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class JoinRoomResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JoinRoomResult>() {
    /**
     * Key order here fixes the index that selectName returns, so branch 0 handles chatRoomInfoVO
     * and branch 4 handles rtcToken; reordering keys without reordering the when branches would
     * put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chatRoomInfoVO",
            "chatRoomStatusVO",
            "gameConfigVOS",
            "seatInfoVOs",
            "rtcToken")

    private val chatRoomInfoAdapter: JsonAdapter<RoomInfo> =
            moshi.adapter(RoomInfo::class.java, emptySet(), "chatRoomInfo")

    private val chatRoomStatusAdapter: JsonAdapter<ChatRoomStatus> =
            moshi.adapter(ChatRoomStatus::class.java, emptySet(), "chatRoomStatus")

    /**
     * Declared nullable because gameConfig is the only property the data class allows to be null.
     */
    private val gameConfigAdapter: JsonAdapter<List<GameConfig>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GameConfig::class.java),
            emptySet(), "gameConfig")

    private val seatInfoListAdapter: JsonAdapter<List<SeatInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SeatInfo::class.java),
            emptySet(), "seatInfoList")

    private val rtcTokenAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "rtcToken")

    override fun toString(): String = buildString(36) {  
            append("GeneratedJsonAdapter(").append("JoinRoomResult").append(')') }


    override fun fromJson(reader: JsonReader): JoinRoomResult {
        var chatRoomInfo: RoomInfo? = null
        var chatRoomStatus: ChatRoomStatus? = null
        var gameConfig: List<GameConfig>? = null
        var seatInfoList: List<SeatInfo>? = null
        var rtcToken: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    chatRoomInfo = chatRoomInfoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("chatRoomInfo", "chatRoomInfoVO", reader)
                }
                1 -> {
                    chatRoomStatus = chatRoomStatusAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("chatRoomStatus", "chatRoomStatusVO",
                            reader)
                }
                // No null check here, so an explicit JSON null leaves gameConfig null just as an
                // absent key does; a repeated key keeps its last value.
                2 -> gameConfig = gameConfigAdapter.fromJson(reader)
                3 -> {
                    seatInfoList = seatInfoListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("seatInfoList", "seatInfoVOs", reader)
                }
                4 -> {
                    rtcToken = rtcTokenAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("rtcToken", "rtcToken", reader)
                }
                else -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped to reach the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required local that is still null here means its key never appeared, which raises a
        // missing-property error naming both the Kotlin property and the JSON key.
        val result = JoinRoomResult(
                chatRoomInfo = chatRoomInfo ?: throw Util.missingProperty("chatRoomInfo",
                        "chatRoomInfoVO", reader),
                chatRoomStatus = chatRoomStatus ?: throw Util.missingProperty("chatRoomStatus",
                        "chatRoomStatusVO", reader),
                gameConfig = gameConfig,
                seatInfoList = seatInfoList ?: throw Util.missingProperty("seatInfoList",
                        "seatInfoVOs", reader),
                rtcToken = rtcToken ?: throw Util.missingProperty("rtcToken", "rtcToken", reader)
        )

        return result
    }

    override fun toJson(writer: JsonWriter, value: JoinRoomResult?) {
        // This adapter never writes a JSON null itself; callers that need that must wrap it with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("chatRoomInfoVO")
        chatRoomInfoAdapter.toJson(writer, value.chatRoomInfo)
        writer.name("chatRoomStatusVO")
        chatRoomStatusAdapter.toJson(writer, value.chatRoomStatus)
        writer.name("gameConfigVOS")
        gameConfigAdapter.toJson(writer, value.gameConfig)
        writer.name("seatInfoVOs")
        seatInfoListAdapter.toJson(writer, value.seatInfoList)
        writer.name("rtcToken")
        rtcTokenAdapter.toJson(writer, value.rtcToken)
        writer.endObject()
    }
}
