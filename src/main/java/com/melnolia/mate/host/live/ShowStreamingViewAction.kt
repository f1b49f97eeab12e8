/*
 * Switches the host screen to the streaming view: it hides the more menu and the room name line,
 * shows the streaming panel with its background, and sets pkMode to 1.
 */
package com.melnolia.mate.host.live

import android.view.View

class ShowStreamingViewAction(private val activity: LiveVoiceHostActivity) : Function0<Unit> {
    override fun invoke() {
        activity.binding.flMore.visibility = View.GONE
        activity.binding.inStreaming.root.visibility = View.VISIBLE
        activity.binding.lineRoomname.visibility = View.GONE
        activity.binding.inStreamingBg.visibility = View.VISIBLE
        activity.pkMode = 1
    }
}
