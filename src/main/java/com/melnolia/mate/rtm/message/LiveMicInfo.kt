/*
 * Five nullable fields: the starting side's account id, number, nickname and avatar, plus the
 * accepting side's number.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveMicInfo(
  val startAccountId: Int?,
  val startNumber: String?,
  val acceptNumber: String?,
  val startNickName: String?,
  val startAvatarUrl: String?
)
