/*
 * Stores the received int as the activity's PK time left, then refreshes the live UI.
 */
package com.melnolia.mate.host.live

class PkTimeSelectedAction(
    private val activity: LiveHostActivity
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        val activityRef = activity
        val time = p1
        activityRef.setPkTimeLeft(time)
        activityRef.refreshLiveUi()
    }
}
