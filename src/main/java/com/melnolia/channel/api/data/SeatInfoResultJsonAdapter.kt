/*
 * Converts SeatInfoResult to and from JSON for Moshi by handing each field to an adapter obtained
 * from the Moshi instance. The two list fields use parameterized List types. fromJson requires
 * currentUser but lets either list stay null. toJson writes the Kotlin properties under their JSON
 * names, micUsers and userOperates.
 */
package com.melnolia.channel.api.data

import com.melnolia.channel.model.data.RoomUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class SeatInfoResultJsonAdapter(moshi: Moshi) : JsonAdapter<SeatInfoResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("currentUser", "micUsers", "userOperates")
    private val currentUserAdapter: JsonAdapter<RoomUser> = moshi.adapter(RoomUser::class.java, emptySet(), "currentUser")
    /**
     * The List type is built at runtime so Moshi can resolve an adapter that parses each element
     * as a RoomUser.
     */
    private val seatUserListAdapter: JsonAdapter<List<RoomUser>> = moshi.adapter(Types.newParameterizedType(List::class.java, RoomUser::class.java), emptySet(), "seatUserList")
    private val userOperateListAdapter: JsonAdapter<List<UserOperate>> = moshi.adapter(Types.newParameterizedType(List::class.java, UserOperate::class.java), emptySet(), "userOperateList")
    override fun fromJson(reader: JsonReader): SeatInfoResult {
        var currentUser: RoomUser? = null
        var seatUserList: List<RoomUser>? = null
        var userOperateList: List<UserOperate>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null currentUser fails immediately, while a missing one fails after
                // the object is read.
                0 -> currentUser = this.currentUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentUser", "currentUser", reader)
                // A null or absent micUsers leaves seatUserList null instead of an empty list.
                1 -> seatUserList = this.seatUserListAdapter.fromJson(reader)
                2 -> userOperateList = this.userOperateListAdapter.fromJson(reader)
                -1 -> {
                // An unknown key has its name and value skipped so parsing continues with the next
                // key.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // If currentUser never appeared, this throws missingProperty.
        return SeatInfoResult(currentUser ?: throw Util.missingProperty("currentUser", "currentUser", reader), seatUserList, userOperateList)
    }

    override fun toJson(writer: JsonWriter, value: SeatInfoResult?) {
        if (value == null) {
            // Writing a null result is refused, so callers must use nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentUser")
        this.currentUserAdapter.toJson(writer, value.currentUser)
        writer.name("micUsers")
        this.seatUserListAdapter.toJson(writer, value.seatUserList)
        writer.name("userOperates")
        this.userOperateListAdapter.toJson(writer, value.userOperateList)
        writer.endObject()
    }

    /**
     * A capacity of 36 is the exact length of "GeneratedJsonAdapter(SeatInfoResult)".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SeatInfoResult").append(')')
    }
}
