package com.melnolia.mate.client.live

import android.view.View

/**
 * The clicked view is ignored. Only the host's follow state decides the action.
 */
internal class FollowClickHandler(
    private val activity: LiveClientActivity,
) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        // When the host is already followed, it opens the host's fans club.
        if (activity.liveClientViewModel.hostUser.isFollow) {
            activity.showFansClub(activity.liveClientViewModel.hostUser)
        } else {
            activity.followViewModel.setFollowState(1, activity.hostUserIdEx)
        }
    }
}
