package com.melnolia.mate.client.live

import android.view.View

/**
 * The clicked view is ignored. Only the host's follow state decides the action.
 */
internal class FollowClickHandler(
    private val activity: LiveClientActivity,
) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        // When the host is already followed, it only refreshes the user display.
        if (activity.clientViewModel.hostInfo().isFollow()) {
            activity.onUserUpdate(activity.clientViewModel.hostInfo())
        } else {
            activity.followVmOf().follow(1, activity.roomIdOf())
        }
    }
}
