/*
 * Turns a JSON object into a ChatRoomStatus and back using Moshi's streaming reader and writer.
 * Names are matched against one shared options table, and each table position drives a branch in
 * fromJson, so the table order and the branch numbers must change together. While the object is
 * read, values are held in locals. The object is built once endObject has consumed the closing
 * brace, and the two boolean flags are then assigned on the new instance. Writing emits the same
 * six names in the same order.
 */
package com.melnolia.channel.api.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 状态数据适配器
 */
class ChatRoomStatusJsonAdapter(moshi: Moshi) : JsonAdapter<ChatRoomStatus>() {
    private val options = JsonReader.Options.of(
        "channelId",
        "lockStatus",
        "onlineStatus",
        "publicScreenStatus",
        "isOnline",
        "isPublicScreenEnabled"
    )
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "channelId")
    private val intAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "lockStatus"
    )
    private val booleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.java,
        emptySet(),
        "isOnline"
    )

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("ChatRoomStatus")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ChatRoomStatus {
        var channelId: String? = null
        var lockStatus: Int? = null
        var onlineStatus: Int? = null
        var publicScreenStatus: Int? = null
        var isOnline: Boolean? = null
        var isPublicScreenEnabled: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // channelId is required. An explicit JSON null fails here with unexpectedNull,
                // while an absent key is caught after the loop by missingProperty.
                0 -> channelId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "channelId",
                        "channelId",
                        reader
                    )
                1 -> lockStatus = intAdapter.fromJson(reader)
                2 -> onlineStatus = intAdapter.fromJson(reader)
                3 -> publicScreenStatus = intAdapter.fromJson(reader)
                // The flags may be absent, but a present null is rejected. If a key appears twice,
                // the later value overwrites the earlier one.
                4 -> isOnline = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isOnline",
                    "isOnline",
                    reader
                )
                5 -> isPublicScreenEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isPublicScreenEnabled",
                    "isPublicScreenEnabled",
                    reader
                )
                -1 -> {
                    // A name outside the table (selectName gives -1) is skipped together with its
                    // value, so {"channelId":"a","extra":1} reads as if extra were not there.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ChatRoomStatus(
            channelId = channelId ?: throw Util.missingProperty(
                "channelId",
                "channelId",
                reader
            ),
            lockStatus = lockStatus,
            onlineStatus = onlineStatus,
            publicScreenStatus = publicScreenStatus
        ).apply {
            // The flags are not constructor parameters. They are copied onto the instance only
            // when the JSON held them, so a missing isOnline leaves whatever value ChatRoomStatus
            // itself sets.
            isOnline?.let { this.isOnline = it }
            isPublicScreenEnabled?.let { this.isPublicScreenEnabled = it }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatRoomStatus?) {
        // Null input is refused rather than written; a caller that needs null written must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            writer.name("channelId")
            stringAdapter.toJson(writer, value_.channelId)
            writer.name("lockStatus")
            intAdapter.toJson(writer, value_.lockStatus)
            writer.name("onlineStatus")
            intAdapter.toJson(writer, value_.onlineStatus)
            writer.name("publicScreenStatus")
            intAdapter.toJson(writer, value_.publicScreenStatus)
            writer.name("isOnline")
            booleanAdapter.toJson(writer, value_.isOnline)
            writer.name("isPublicScreenEnabled")
            booleanAdapter.toJson(writer, value_.isPublicScreenEnabled)
            endObject()
        }
    }
}
