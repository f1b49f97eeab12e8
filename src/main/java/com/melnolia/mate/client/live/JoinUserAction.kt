/*
 * Shows a loading dialog on the activity, then asks its follow view model to set follow state 0
 * for the given user's extended id.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.ui.dialog.LoadingDialogFragment

internal class JoinUserAction(
    private val activity: LiveVoiceClientActivity,
    private val info: UserInfo,
) : () -> Unit {

    override fun invoke() = joinUser()

    private fun joinUser() {
        LoadingDialogFragment.show(activity.supportFragmentManager)
        activity.followViewModel.setFollowState(0, info.userIdEx)
    }
}
