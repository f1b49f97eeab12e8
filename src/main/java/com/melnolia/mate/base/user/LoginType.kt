/*
 * Pairs each login method with a numeric code and lowercase string name.
 */
package com.melnolia.mate.base.user

import androidx.annotation.Keep

/**
 * 登录方式
 *
 */
@Keep
enum class LoginType(val value:Int, val method: String) {
    Phone(0, "phone"),
    Line(1, "line"),
    Facebook(3, "facebook"),
    Google(4, "google"),
}
