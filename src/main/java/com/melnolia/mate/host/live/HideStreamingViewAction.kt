/*
 * Sets the streaming panel and its background to GONE, leaving pkMode and the other views
 * untouched.
 */
package com.melnolia.mate.host.live

import android.view.View

class HideStreamingViewAction(private val activity: LiveVoiceHostActivity) : Function0<Unit> {
    override fun invoke() {
        activity.binding.inStreaming.root.visibility = View.GONE
        activity.binding.inStreamingBg.visibility = View.GONE
    }
}
