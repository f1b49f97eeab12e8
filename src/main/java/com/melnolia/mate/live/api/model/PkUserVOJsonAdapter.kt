/*
 * Reads and writes PkUserVO as a JSON object through Moshi, handing each string and integer to
 * delegate adapters obtained from the Moshi instance at construction. fromJson accepts keys in any
 * order, matches each against a fixed options table by index, leaves any field whose key never
 * appears as null and skips unknown keys. toJson writes all six keys in a fixed order, passing
 * each possibly-null value to its delegate.
 */
package com.melnolia.mate.live.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PkUserVOJsonAdapter(moshi: Moshi) : JsonAdapter<PkUserVO>() {

    /**
     * The position of each name here is the number selectName returns, so the when branches in
     * fromJson depend on this order; reordering names without renumbering those branches would
     * store values in the wrong fields.
     */
    private val options =
        JsonReader.Options.of(
                "userId",
                "accountId",
                "avatarUrl",
                "roomType",
                "nickName",
                "userNum"
        )

    /**
     * One String adapter serves all four text fields; the last argument is only the field name
     * Moshi uses in error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userId")
    /**
     * javaObjectType asks for the boxed Integer type, matching the nullable Int fields roomType
     * and userNum, which share this adapter.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "roomType")

    override fun fromJson(reader: JsonReader): PkUserVO {
        var userId: String? = null
        var accountId: String? = null
        var avatarUrl: String? = null
        var roomType: Int? = null
        var nickName: String? = null
        var userNum: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = stringAdapter.fromJson(reader)
                1 -> accountId = stringAdapter.fromJson(reader)
                2 -> avatarUrl = stringAdapter.fromJson(reader)
                3 -> roomType = intAdapter.fromJson(reader)
                4 -> nickName = stringAdapter.fromJson(reader)
                5 -> userNum = intAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every constructor parameter is nullable, so missing keys need no defaults; a key that
        // appears twice keeps its last value.
        return PkUserVO(
                userId = userId,
                accountId = accountId,
                avatarUrl = avatarUrl,
                roomType = roomType,
                nickName = nickName,
                userNum = userNum
        )
    }

    override fun toJson(writer: JsonWriter, vo: PkUserVO?) {
        if (vo == null) {
            // A null object throws instead of being written; callers that need JSON null must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, vo.userId)
        writer.name("accountId")
        stringAdapter.toJson(writer, vo.accountId)
        writer.name("avatarUrl")
        stringAdapter.toJson(writer, vo.avatarUrl)
        writer.name("roomType")
        intAdapter.toJson(writer, vo.roomType)
        writer.name("nickName")
        stringAdapter.toJson(writer, vo.nickName)
        writer.name("userNum")
        intAdapter.toJson(writer, vo.userNum)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("PkUserVO").append(')') }
}
