/*
 * Routes the user into a room and then hands over to RoomActivity. onCreate jumps straight back to
 * the room screen when the requested channelId is already the current channel; otherwise it runs
 * check-in. If check-in reports a different channel, the user is asked before joinRoomInternal
 * runs; if not, joinRoomInternal runs at once. joinRoomInternal clears the player and leaves any
 * current room before joining, then records the entry, opens RoomActivity with this intent's
 * extras and finishes. Every failure path dismisses the loading dialog, shows a toast and
 * finishes.
 */
package com.melnolia.channel.room

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import ui.bar.BarSpec
import room.RoomManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.channel.R
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.logging.Logger
import player.PlayerManager
import app.common.ResourceUtils
import app.toast.ToastHelper

@Route(path = "/room/join")
class JoinRoomActivity : AbsBaseActivity() {

    override val barSpec: BarSpec
        get() = BarSpec(0, 0, BarSpec.BarMode.Dark, BarSpec.BarMode.Dark, true, false)

    companion object {
        // channelId is written after the caller's bundle, so it overrides any channelId already in
        // that bundle; withTransition(0, 0) turns off the enter and exit animations.
        fun launch(channelId: String, bundle: Bundle? = null) {
            ARouter.getInstance()
                .build("/room/join")
                .with(bundle)
                .withString("channelId", channelId)
                .withTransition(0, 0)
                .navigation()
        }
    }

    private fun joinRoomInternal() {
        // Both steps run before joinRoom, so any previously joined room is left before the new
        // join starts.
        PlayerManager.releaseAndClearRenderView()
        RoomManager.leaveCurrentRoomIfAny()
        // Missing extras become empty strings and are passed to recordEnterRoom unchanged.
        val viewEventId = intent?.getStringExtra("view_event_id") ?: ""
        val source = intent?.getStringExtra("source") ?: ""
        Logger.i("tag_room", "joinRoomInternal start: channelId=$channelId")
        RoomManager.joinRoom(
            lifecycleScope,
            channelId,
            onSuccess = {
                Logger.i(
                    "tag_room",
                    "joinRoomInternal success: channelId=$channelId"
                )
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
                RoomManager.recordEnterRoom(channelId, viewEventId, source)
                RoomActivity.launch(intent?.extras)
                finish()
            },
            onFail = { code: Int, message: String ->
                Logger.e("tag_room", "joinRoomInternal fail: code=$code, message=$message")
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
                ToastHelper.showShortToast(message)
                finish()
            })
    }

    /**
     * Every outcome of check-in dismisses this dialog, either directly or through
     * joinRoomInternal.
     */
    private fun joinRoomWithCheckIn() {
        LoadingDialogFragment.show(supportFragmentManager)
        Logger.i("tag_room", "joinRoomWithCheckIn start: channelId=$channelId")
        RoomManager.checkIn(
            lifecycleScope,
            onSuccess = { checkInBean ->
                Logger.i(
                    "tag_room",
                    "joinRoomWithCheckIn success: result=$checkInBean, channelId=$channelId"
                )
                val checkedInChannelId = checkInBean?.channelId
                if (checkedInChannelId != null && checkedInChannelId != channelId) {
                    LoadingDialogFragment.dismissLoading(supportFragmentManager)
                    // Cancel closes the screen without joining. Confirm shows the loading dialog
                    // again because it was dismissed just above.
                    SystemDialogFragment.show(
                        fm = supportFragmentManager,
                        title = ResourceUtils.getString4(R.string.channel_toast_enter_new_room),
                        cancelListener = { finish() },
                        confirmListener = {
                            LoadingDialogFragment.show(supportFragmentManager)
                            joinRoomInternal()
                        })
                } else {
                    joinRoomInternal()
                }
            },
            onFail = { code, message ->
                Logger.e("tag_room", "joinRoomWithCheckIn fail: code=$code, message=$message")
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
                ToastHelper.showShortToast(message)
                finish()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 已在该房间中，直接返回房间
        if (RoomManager.getCurrentChannelId() == channelId) {
            Logger.e("tag_room", "returnRoom: channelId=$channelId")
            PlayerManager.releaseAndClearRenderView()
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            // No extras are passed here; RoomActivity's SINGLE_TOP and CLEAR_TOP flags bring back
            // the existing room screen instead of building a new one.
            RoomActivity.launch()
            finish()
        } else {
            joinRoomWithCheckIn()
        }
    }

    /**
     * Read from the intent on every access; empty when the extra is absent.
     */
    private val channelId: String
        get() = intent?.getStringExtra("channelId") ?: ""

}
