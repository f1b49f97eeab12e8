package com.melnolia.mate.client.live

import com.melnolia.mate.account.UserInfo
import util.SingleEvent

/**
 * Passes the event to the activity as is, including null.
 */
internal class UserInfoChangeHandler(
    private val activity: LiveClientActivity,
) : (SingleEvent<UserInfo>?) -> Unit {
    override fun invoke(p0: SingleEvent<UserInfo>?) = activity.onUserInfoChange(p0)
}
