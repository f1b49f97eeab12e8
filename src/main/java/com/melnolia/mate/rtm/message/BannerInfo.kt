/*
 * Holds one banner message; only global and gameId are required, and two read-only views are
 * derived from roomNumber and gameKey.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BannerInfo(
    val global: Int,
    val roomName: String?,
    val roomNumber: String?,
    val gameId: Int,
    val textI18N: TextI18N?,
    val textI18NBullet: TextI18N?,
    val bgUrl: String?,
    val gameKey: String?,
    val userId: String?,
    val url:String?,
    val accountInfo:AccountInfos?,
    val gradeInfo:GradeInfo?
    ){
    /**
     * Example: "42" gives 42, while null or "4a" gives -1.
     */
    val roomNumberInt
        get() = roomNumber?.toIntOrNull()?:-1

    /**
     * True only for an exact "room_turntable" match; null gives false.
     */
    val turntable
        get() = when(gameKey){
            "room_turntable"-> true
            else -> false
        }
}
