/*
 * Forwards a non-null user info wrapper to the activity's onRoomUserUpdated and drops a null
 * value. The wrapper itself is passed on, not the value inside it.
 */
package com.melnolia.mate.client.live

import app.ui2.ConsumableValue
import com.melnolia.mate.account.UserInfo

class VoiceUserInfoChangeHandler(activity: LiveVoiceClientActivity) :
    (ConsumableValue<UserInfo>?) -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: ConsumableValue<UserInfo>?) {
        it?.let { activity.onRoomUserUpdated(it) }
    }
}
