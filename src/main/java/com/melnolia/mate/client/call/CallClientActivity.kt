/*
 * Shows a call screen that hosts one CallClientFragment. The companion builds an Intent that
 * carries the call message, the RTC token and a dialog-style flag, then starts this activity.
 * onCreate clears the call notification, blocks screenshots, stops local playback and adds a new
 * fragment. finish removes that fragment and calls LiveCore.markClientReady before finishing.
 */
package com.melnolia.mate.client.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.audio.LiveCore
import app.call.CallHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.message.CallMessage
import app.logging.Logger
import player.PlayerManager
import ui.bar.StatusBarSpec

@Route(path = "/client/call")
class CallClientActivity : AbsBaseActivity() {

    companion object {
        const val TAG = "call_client"

        fun createIntent(
            context: Context,
            callMessage: CallMessage,
            rtcToken: String,
            fullDialogStyle: Boolean = false,
        ): Intent {
            // These extras become the fragment's arguments in setupFragment, and isFullDialogStyle
            // reads the flag back, so the keys must stay the same in both places.
            return Intent(context, CallClientActivity::class.java)
                .putExtra("key_call_message", callMessage)
                .putExtra("key_rtc_token", rtcToken)
                .putExtra("key_full_dialog_style", fullDialogStyle)
        }

        fun start(
            activity: Activity,
            callMessage: CallMessage,
            rtcToken: String,
            fullDialogStyle: Boolean = false,
        ) {
            activity.startActivity(
                createIntent(
                    activity,
                    callMessage,
                    rtcToken,
                    fullDialogStyle
                )
            )
            // This runs right after startActivity so the slide-in applies to this launch. The 0
            // leaves the calling activity without an exit animation.
            if (fullDialogStyle) activity.overridePendingTransition(R.anim.dialog_top_in_animation, 0)
        }
    }

    override val themeConfig: StatusBarSpec get() = StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)

    override fun finish() {
        removeFragment()
        LiveCore.markClientReady()
        super.finish()
        if (isFullDialogStyle()) overridePendingTransition(0, R.anim.dialog_top_out_animation)
    }

    fun removeFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment != null && fragment.isAdded) {
            // Allowing state loss keeps the removal from throwing if finish runs after the
            // activity state was saved.
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            Logger.info(TAG, "removeFragmentImmediately: fragment=${fragment}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CallHelper.removeCallNotification()
        // FLAG_SECURE keeps call content out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.layout_single_fragment_container)
        //本地播放停止
        PlayerManager.releaseAndClearRenderView()
        setupFragment()
    }

    fun setupFragment() {
        val fragmentManager = supportFragmentManager
        // The first added CallClientFragment is removed in the same transaction that adds its
        // replacement.
        val fragment = fragmentManager.fragments.find { it.isAdded && it is CallClientFragment } as? CallClientFragment
        val transaction = fragmentManager.beginTransaction()
        fragment?.let {
            transaction.remove(it)
        }
        val newFragment = CallClientFragment()
        newFragment.arguments = intent.extras
        transaction.add(R.id.fragment_container, newFragment, CallClientFragment::class.java.name)
        // Committing now adds the fragment before onCreate returns.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * The flag defaults to false, the same as in createIntent, so only dialog-style launches play
     * the slide-out animation.
     */
    fun isFullDialogStyle(): Boolean = intent.getBooleanExtra("key_full_dialog_style", false)
}
