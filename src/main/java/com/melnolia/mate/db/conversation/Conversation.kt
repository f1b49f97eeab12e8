/*
 * Maps one row of the conversation table, keyed by targetUserId, and is also read and written as
 * JSON through a generated Moshi adapter. Every property has a default, so a row or object can be
 * built from any subset of values.
 */
package com.melnolia.mate.db.conversation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * conversation 表
 */
@Entity(tableName = "conversation")
@JsonClass(generateAdapter = true)
data class Conversation(
    @ColumnInfo(name = "targetUserId")
    @PrimaryKey
    var targetUserId: String = "",
    @ColumnInfo(name = "title")
    var title: String = "",
    @ColumnInfo(name = "content")
    var content: String = "",
    @ColumnInfo(name = "avatarUrl")
    var avatarUrl: String = "",
    @ColumnInfo(name = "time")
    var time: Long = 0,
    @ColumnInfo(name = "unReadNum")
    var unReadNum: Int = 0,
    @ColumnInfo(name = "operateTime")
    var operateTime: Int = 0,
    @ColumnInfo(name = "keepTop")
    var keepTop: Int = 0,
    @ColumnInfo(name = "sortWeight")
    var sortWeight: Int = 0,
    @ColumnInfo(name = "readStatus")
    var readStatus: Int = 0,
    @ColumnInfo(name = "lineStatus")
    var lineStatus: Int = 0,
) {

    companion object {
        /**
         * These names differ from the entity's tableName in letter case, and neither constant is
         * read in this class.
         */
        const val TABLE_NAME = "Conversation"
        const val TABLE_NAME_TMP = "Conversation_TMP"
    }
}
