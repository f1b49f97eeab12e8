/*
 * Starts the live session: it stores the received int as the activity's PK time left, then hands
 * the trimmed text of the live-name field and the activity's mic seat index to the view model's
 * startLive.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import app.scope2.trimmedText

class LiveNameSubmitAction(
    private val activity: LiveHostActivity
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.setPkTimeLeft(p1)
        val vm: LiveHostViewModel = activity.liveHostViewModel
        val edit = activity.binding.etLiveName
        val name = edit.trimmedText(true)
        val seat = activity.getMicSeatIndex()
        // The first parameter keeps its default value
        vm.startLive(liveName = name, micSeatIndex = seat)
    }
}
