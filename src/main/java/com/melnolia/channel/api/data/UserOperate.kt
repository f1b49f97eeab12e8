/*
 * One operation entry offered to a user, with getOperate mapping its operateCode onto a
 * RoomOperate constant.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import app.user.RoomOperate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class UserOperate(
    @Json(name = "operateCategory")
    val operateCategory: String,
    @Json(name = "operateCode")
    val operateCode: String,
    @Json(name = "operateName")
    val operateName: String
){
    /**
     * Scans RoomOperate.values() in declaration order and returns the first constant whose code()
     * equals operateCode. An unmatched code gives RoomOperate.Unknown.
     */
    fun getOperate(): RoomOperate {
        RoomOperate.values().forEach { 
            if (it.code() == operateCode) {
                return it
            }
        }
        return RoomOperate.Unknown
    }
}
