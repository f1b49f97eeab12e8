/*
 * Hosts a call screen as a single EldeRelFragment inside a screenshot-protected window, and it is
 * registered under the /host/call route. Callers build the intent with a call message, an RTC
 * token and a full-dialog flag. onCreate then clears the call notification and the player's render
 * view, and installs a fragment whose arguments are the intent extras. finish removes that
 * fragment first, and when the flag is set it plays a top-out animation that mirrors the top-in
 * animation used by start.
 */
package com.melnolia.mate.host.call

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.call.CallHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.live.R
import com.melnolia.mate.live.call.message.CallMessage
import app.logging.Logger
import player.PlayerManager
import ui.bar.StatusBarSpec

@Route(path = "/host/call")
class EldeRelActivity : AbsBaseActivity() {

    companion object {
        const val TAG = "call_host"

        /**
         * These extra keys travel to the fragment as its arguments, and key_full_dialog_style is
         * also read back by isFullDialogStyle.
         */
        fun createIntent(context: Context, callMessage: CallMessage, rtcToken: String, isFullDialogStyle: Boolean = false): Intent {
            val intent = Intent(context, EldeRelActivity::class.java)
            intent.putExtra("key_call_message", callMessage)
            intent.putExtra("key_rtc_token", rtcToken)
            intent.putExtra("key_full_dialog_style", isFullDialogStyle)
            return intent
        }

        fun start(activity: Activity, callMessage: CallMessage, rtcToken: String, isFullDialogStyle: Boolean = false) {
            activity.startActivity(createIntent(activity, callMessage, rtcToken, isFullDialogStyle))
            // The top-in enter animation is applied only for the dialog style, and 0 gives the
            // launching activity no exit animation.
            if (isFullDialogStyle) {
                activity.overridePendingTransition(R.anim.dialog_top_in_animation, 0)
            }
        }

    }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)

    override fun finish() {
        // The fragment is removed before finishing, using a commit that allows state loss, so the
        // removal does not throw when state has already been saved.
        removeFragment()
        super.finish()
        if (isFullDialogStyle()) {
            overridePendingTransition(0, R.anim.dialog_top_out_animation)
        }
    }

    fun removeFragment() {
        val oldFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (oldFragment?.isAdded == true) {
            supportFragmentManager
                    .beginTransaction()
                    .remove(oldFragment)
                    .commitAllowingStateLoss()
            Logger.log(TAG, "removeFragmentImmediately: fragment=$oldFragment")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.layout_single_fragment_container)
        CallHelper.removeCallNotification()
        PlayerManager.releaseAndClearRenderView()
        // This must run after setContentView, because the container view is created by that
        // layout.
        setupFragment()
    }

    fun setupFragment() {
        // After recreation, the restored EldeRelFragment is removed in the same transaction that
        // adds the new one, so only one stays in the container. commitNow attaches it before
        // onCreate returns.
        val oldCallFragment = supportFragmentManager.fragments.firstOrNull {
            it.isAdded && it is EldeRelFragment
        } as? EldeRelFragment
        supportFragmentManager.beginTransaction().apply {
            oldCallFragment?.let {
                remove(it)
            }
            //更新FragmentManager中的Fragment列表
            val newCallFragment = EldeRelFragment().apply { arguments = intent?.extras }
            add(R.id.fragment_container, newCallFragment, EldeRelFragment::class.java.getName())
            commitNowAllowingStateLoss()
        }
    }

    /**
     * Returns false when the intent lacks this extra.
     */
    fun isFullDialogStyle() = intent.getBooleanExtra("key_full_dialog_style", false)

}
