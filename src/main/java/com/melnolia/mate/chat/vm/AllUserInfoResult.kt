/*
 * Holds the optional list of user records read from a JSON "vos" field.
 */
package com.melnolia.mate.chat.vm

import androidx.annotation.Keep
import com.melnolia.mate.account.UserInfo
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AllUserInfoResult(val vos: List<UserInfo>?)
