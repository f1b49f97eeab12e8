/*
 * Shows a loading dialog first, then asks the follow view model to set follow state 1 for the
 * given user's extended id.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.ui.dialog.LoadingDialogFragment

class LoadingInviteAction(
    private val activity: LiveHostActivity,
    private val info: UserInfo
) : () -> Unit {
    override fun invoke() {
        LoadingDialogFragment.show(activity.supportFragmentManager)
        activity.followViewModel.setFollowState(1, info.userIdEx)
    }
}
