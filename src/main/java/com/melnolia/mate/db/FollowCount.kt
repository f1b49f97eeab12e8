/*
 * Defines the follow_count row, keyed by target user id and holding two counters, which can also
 * be turned into JSON through a generated Moshi adapter.
 */
package com.melnolia.mate.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(tableName = "follow_count")
data class FollowCount(

    @ColumnInfo(name = "targetUserId")
    @PrimaryKey
    var targetUserId: String = "",

    @ColumnInfo(name = "count")
    var count: Int = 0,

    @ColumnInfo(name = "exitCount")
    var exitCount: Int = 0

) {
    companion object {
        const val TABLE_NAME = "follow_count"
    }
}
