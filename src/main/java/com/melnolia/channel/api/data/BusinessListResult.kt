/*
 * Carries business codes, room categories and the user's room info from one API response; every
 * field is nullable, so any key may be missing.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomCategory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BusinessListResult(
    @Json(name = "businessCodes")
    val businessCodes: List<Int>?,

    @Json(name = "categoryList")
    val categoryList: List<RoomCategory>?,

    @Json(name = "userRoomInfo")
    val roomInfo: UserRoomInfo?

)
