package com.melnolia.mate.host.live

import android.view.View
import com.melnolia.mate.host.databinding.LayoutLiveHostActivityBinding
import com.melnolia.mate.host.live.dialog.PkListDialogFragment

class PkTipsClickListener(
    private val binding: LayoutLiveHostActivityBinding,
    private val activity: LiveHostActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        val state = binding.spPkTips
        // Does nothing while the PK tips view is visible.
        if (state.visibility == View.VISIBLE) return
        val count = activity.getConnectMicCount()
        // Any connected mic means default mute; the PK list opens only with zero.
        if (count > 0) {
            activity.setMuteDefault()
        } else {
            val mgr = activity.supportFragmentManager
            PkListDialogFragment.showIn(mgr)
        }
    }
}
