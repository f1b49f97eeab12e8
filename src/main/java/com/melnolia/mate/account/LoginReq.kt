package com.melnolia.mate.account

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 登录查询
 */
@Keep
@JsonClass(generateAdapter = true)
data class LoginReq(
    val loginType: Int,
    val code: String? = null,
    val deviceId: String? = null,
    val mobileCountry: String? = null,
    val mobilePhone: String? = null,
    val userId: String? = null,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val token: String? = null,
    val email: String? = null,
)
