/*
 * A no-argument function object that refreshes the given fragment, then calls the activity's
 * onKeyboardChange with true.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.wish.fragment.FansClubFragment

class FansClubShowAction(fragment: FansClubFragment, activity: LiveVoiceClientActivity) :
    () -> Unit {
    private val fragment: FansClubFragment = fragment
    private val activity: LiveVoiceClientActivity = activity

    /**
     * Refreshes the fragment first, then always enables the mic.
     */
    override fun invoke() {
        fragment.refresh()
        // Runs only after refresh returns, so an exception thrown by refresh skips this call.
        activity.onKeyboardChange(true)
    }
}
