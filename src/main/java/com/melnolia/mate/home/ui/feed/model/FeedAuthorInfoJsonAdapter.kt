/*
 * Converts FeedAuthorInfo to and from a JSON object with the keys userId, accountId, avatarUrl and
 * nickName. fromJson reads each value into a nullable local as it streams through the object, and
 * builds the result only after the whole object has been read, so the key order in the input does
 * not matter. toJson always writes the four keys in a fixed order. The string and long adapters
 * come from the Moshi instance passed to the constructor.
 */
package com.melnolia.mate.home.ui.feed.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [FeedAuthorInfo].
 */
class FeedAuthorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FeedAuthorInfo>() {
    override fun toString(): String {
        // 36 is only the starting capacity of the StringBuilder, not a length limit.
        return buildString(36) {
            append("GeneratedJsonAdapter(")
            append("FeedAuthorInfo")
            append(')')
        }
    }

    /**
     * The position of each name here is the number selectName returns in fromJson: userId is 0,
     * accountId 1, avatarUrl 2 and nickName 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId",
            "accountId", "avatarUrl", "nickName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "userId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "accountId")

    override fun fromJson(reader: JsonReader): FeedAuthorInfo {
        var userId: String? = null
        var accountId: Long? = null
        var avatarUrl: String? = null
        var nickName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any known key throws at once through unexpectedNull. A key
            // that appears twice keeps its last value, because each match simply overwrites the
            // local.
            when (reader.selectName(options)) {
                0 -> userId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                1 -> accountId =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId", "accountId",
                                reader)
                2 -> avatarUrl =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarUrl", "avatarUrl",
                                reader)
                3 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickName",
                                "nickName", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and missingProperty throws for the
        // first absent key in this order. For example, {"userId":"a","accountId":1} fails on
        // avatarUrl.
        return FeedAuthorInfo(
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                accountId = accountId ?: throw Util.missingProperty("accountId", "accountId", reader),
                avatarUrl = avatarUrl ?: throw Util.missingProperty("avatarUrl", "avatarUrl", reader),
                nickName = nickName ?: throw Util.missingProperty("nickName", "nickName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedAuthorInfo?) {
        if (value == null) {
            // Writing JSON null is refused here, so callers that need it must wrap the adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("accountId")
        longAdapter.toJson(writer, value.accountId)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, value.avatarUrl)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.endObject()
    }
}
