/*
 * Holds a room user plus its interest and hobby tags decoded from JSON.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.account.ParentTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RoomUserInfoResult(
    @Json(name = "roomUser")
    val roomUser: RoomUser,
    @Json(name = "interestTag")
    val interestTag: ParentTag?,
    @Json(name = "hobbyTag")
    val hobbyTag: ParentTag?) {
  /**
   * Each read writes both tags onto roomUser and returns that same object, so roomUser itself
   * changes.
   */
  val userInfo: RoomUser
    get() {
      roomUser.interestTag = interestTag
      roomUser.hobbyTag = hobbyTag
      return roomUser
    }
}
