/*
 * Token-expiry callback for RtmManager: passes the expired-token message to UserManager, then
 * sends the user to the login route.
 */
package com.melnolia.mate

import android.content.Intent
import app.account.UserManager
import app.common.ResourceUtils
import com.alibaba.android.arouter.launcher.ARouter

internal object TokenExpiredHandler : () -> Unit {

    override fun invoke() {
        UserManager.notifyTokenExpired(ResourceUtils.getString4(R.string.toast_token_expired))
        // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they start login in a
        // fresh task, so no earlier screen stays on the back stack.
        ARouter.getInstance().build("/app/login")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }
}
