/*
 * Passes a consumable user info value, which may be null, on to the activity's onUserInfoLoaded.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.account.UserInfo
import app.ui2.ConsumableValue

internal class UserInfoChangeHandler(
    private val activity: LiveClientActivity,
) : (ConsumableValue<UserInfo>?) -> Unit {
    override fun invoke(p0: ConsumableValue<UserInfo>?) = activity.onUserInfoLoaded(p0)
}
