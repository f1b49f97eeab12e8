/*
 * Holds account details for a message; every field is nullable.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class AccountInfos(
  val accountId: String?,
  val accountIdIcon: String?,
  val accountIdType: Int?,
  val gender: Int?
)
