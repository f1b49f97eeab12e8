/*
 * Handles clicks for two host screens: each public constructor takes the tips view and two
 * activity callbacks from its own binding and activity, so both screens share one click path. With
 * the tips view not visible, a click calls setMuteDefault when the connected-mic count is above
 * zero, and otherwise opens the PK list dialog.
 */
package com.melnolia.mate.host.live

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.melnolia.mate.host.databinding.LayoutLiveHostActivityBinding
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.host.live.dialog.PkListDialogFragment

class PkTipsClickListener private constructor(
    private val pkTips: View,
    private val activity: FragmentActivity,
    private val connectMicCount: () -> Int,
    private val muteDefault: () -> Unit
) : (View) -> Unit {

    constructor(binding: LayoutLiveHostActivityBinding, activity: LiveHostActivity) :
        this(binding.spPkTips, activity, activity::getConnectMicCount, activity::setMuteDefault)

    constructor(binding: LayoutLiveVoiceHostActivityBinding, activity: LiveVoiceHostActivity) :
        this(binding.spPkTips, activity, activity::getConnectMicCount, activity::setMuteDefault)

    override fun invoke(view: View) {
        val state = pkTips
        // A visible tips view makes the click a no-op.
        if (state.visibility == View.VISIBLE) return
        val count = connectMicCount()
        if (count > 0) {
            muteDefault()
        } else {
            val mgr = activity.supportFragmentManager
            PkListDialogFragment.showIn(mgr)
        }
    }
}
