/*
 * Refreshes the activity's live UI each time this action is invoked.
 */
package com.melnolia.mate.host.live

class RefreshLiveStateAction(
    private val activity: LiveHostActivity
) : () -> Unit {
    override fun invoke() {
        activity.refreshLiveUi()
    }
}
