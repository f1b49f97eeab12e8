/*
 * Hosts one RoomFragment in fl_fragment_container, built from this activity's intent extras.
 * onCreate sets the layout, registers with LiveCore and adds the fragment; onDestroy unregisters.
 * A LiveCore state change leaves the current room and closes the screen, and finish removes the
 * fragment before finishing. A non-null onMessage posts AppLiveEvent and then fetches and shows
 * user info for that message.
 */
package com.melnolia.channel.room

import android.content.Intent
import android.os.Bundle
import ui.bar.BarSpec
import room.RoomManager
import room.RoomMenuActions
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomActivityBinding
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import live.AppLiveEvent
import app.listener.FragmentHost
import app.audio.LiveCore
import app.push.PushFilter
import app.push.PushHandler

@Route(path = "/room/main")
class RoomActivity : AbsBaseActivity(), PushFilter, PushHandler, LiveCore.LiveListener, FragmentHost {

    override val barSpec: BarSpec
        get() = BarSpec(0, 0, BarSpec.BarMode.Dark, BarSpec.BarMode.Dark, true, false)

    companion object {
        fun launch(bundle: Bundle? = null) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing RoomActivity in the task and pops
            // screens above it, rather than stacking a second instance.
            ARouter.getInstance().build("/room/main")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
        }
    }

    private val binding by lazy {
        ChannelLayoutRoomActivityBinding.inflate(layoutInflater)
    }

    /**
     * The new state is never checked, so any change leaves the room.
     */
    override fun onLiveStateChanged() {
        RoomManager.leaveCurrentRoomIfAny()
        finish()
    }

    override fun finish() {
        // Removes the fragment as soon as finish is requested, rather than waiting for
        // destruction.
        removeRoomFragment()
        super.finish()
    }

    // 添加RoomFragment
    private fun addRoomFragment() {
        val fragment = RoomFragment()
        fragment.arguments = intent?.extras
        // replace keeps at most one fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_fragment_container,
                fragment,
                RoomFragment::class.java.name
            )
            .commitAllowingStateLoss()
    }

    override fun onMessage(message: String?) {
        // A null message is ignored and no event is posted.
        message ?: return
        LiveEventBus.get(AppLiveEvent::class.java).post(AppLiveEvent)

        RoomMenuActions.fetchAndShowUserInfo(this, message)
    }

    // 移除RoomFragment
    private fun removeRoomFragment() {
        // as? gives null when the container holds no fragment or a different one, and then nothing
        // is removed.
        val fragment =
            supportFragmentManager.findFragmentById(R.id.fl_fragment_container) as? RoomFragment
        if (fragment != null && fragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        LiveCore.addListener(this)
        addRoomFragment()
    }

    override fun onDestroy() {
        LiveCore.removeListener(this)
        super.onDestroy()
    }

    /**
     * Always true, for every message.
     */
    override fun isBlocked(): Boolean = true

}
