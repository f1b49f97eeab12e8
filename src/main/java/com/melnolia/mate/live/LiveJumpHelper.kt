package com.melnolia.mate.live

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo

/**
 * Opens a host's live room for a viewer through the "/client/live" route, the way deep links do.
 */
object LiveJumpHelper {
    fun jumpLiveRoom(activity: Activity, hostUserId: String) {
        // Without a host id there is no room to open.
        if (hostUserId.isEmpty()) return
        ARouter.getInstance().build("/client/live")
            .withParcelable("key_host_user", UserInfo(userId = hostUserId))
            .navigation(activity)
    }
}
