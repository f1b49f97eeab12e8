/*
 * Turns taps on seats, the room menu, online-list rows and blacklist rows into RoomOperate
 * choices, and then into RoomManager requests, dialogs and toasts. Most menu entry points read
 * RoomManager.roomInfo, currentUser and seat state, and build a candidate list from the tapped
 * seat or user. They keep only the entries also found in RoomManager.operates, show a dialog or
 * popup, and send the picked operate back into a when-dispatch. Each dispatch branch dismisses the
 * menu and calls one single-action helper. Most helpers first drop a null or destroyed activity
 * with a system-error toast, then hand the activity's lifecycleScope to RoomManager with an error
 * callback that toasts the message.
 */
package room

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.common.ResourceUtils
import app.events2.ActivityCallback
import app.events2.RoomUserCallback
import app.events2.SeatCallback
import app.events2.UserOperateEvent
import app.floatball.FloatBallManager
import app.fwindow.OverlayPermission
import app.logging.Logger
import app.scope2.isActivityDestroyed
import app.toast.ToastHelper
import app.user.RoomOperate
import app.user.RoomRole
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.channel.R
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.dialog.RoomBlacklistDialogFragment
import com.melnolia.channel.dialog.RoomInfoEditDialogFragment
import com.melnolia.channel.dialog.RoomInviteToSeatDialogFragment
import com.melnolia.channel.dialog.RoomManagerListDialogFragment
import com.melnolia.channel.dialog.RoomMenusDialogFragment
import com.melnolia.channel.dialog.RoomNoticePopupWindow
import com.melnolia.channel.dialog.RoomSeatEmojiDialogFragment
import com.melnolia.channel.dialog.RoomUserInfoDialogFragment
import com.melnolia.channel.dialog.RoomUserOperatePopupWindow
import com.melnolia.channel.dialog.SeatMenusDialogFragment
import com.melnolia.channel.dialog.gift.RoomGiftDialogFragment
import com.melnolia.channel.dialog.rank.RoomRankDialogFragment
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import event.UserInfoDialogEventAt
import event.UserInfoDialogEventFollow
import event.UserInfoDialogEventGift
import event.UserInfoDialogEventMessage
import event.UserInfoDialogEventUnFollow
import java.util.LinkedList
import live.AppLiveEvent

/**
 * 统一房间菜单交互工具：收纳座位菜单、房间操作菜单、房间设置弹窗等交互逻辑。
 */
object RoomMenuActions {

    /**
     * 点击座位：根据座位状态与当前用户身份构造 operate 列表并展示座位菜单。
     */
    fun handleClickSeat(
        activity: FragmentActivity?,
        seatInfo: SeatInfo,
        seatUser: RoomUser? = null
    ) {
        // takeUnless yields null both when activity is null and when isActivityDestroyed() reports
        // true, so this one null check covers both cases before supportFragmentManager is used
        // below.
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // roomInfo and currentUser are read once here, so the menu reflects their state at tap
        // time, not at the later moment an item is picked.
        val roomInfo = RoomManager.roomInfo
        val currentUser = RoomManager.currentUser
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // A locked seat is refused at once unless the permitted operates include UnLockSeat. With
        // that permission the flow goes on, and the seat can offer UnLockSeat below, or the
        // seat-user items if someone sits there.
        if (seatInfo.isSeatLocked() && !RoomManager.operates.contains(RoomOperate.UnLockSeat)) {
            Logger.info("tag_room", "handleClickSeat cancel: seat is locked")
            ToastHelper.showShortToastRes(R.string.channel_text_seat_is_locked)
            return
        }
        // currentSeat is the seat the current user already holds, or null when the user is
        // off-seat. It decides both the common-user block below and whether an empty seat offers
        // ActiveSeat or ChangeSeat.
        val currentSeat = RoomManager.findSeatByUserId(currentUser.userId)
        // An off-seat CommonUser tapping an empty seat is stopped with a toast. A CommonUser
        // already on a seat gets past this check, so an empty seat can still offer ChangeSeat if
        // the permission filter keeps it.
        if (currentUser.role == RoomRole.CommonUser && seatInfo.isSeatEmpty() && currentSeat == null) {
            Logger.info("tag_room", "handleClickSeat cancel: common user can not active seat")
            ToastHelper.showShortToastRes(R.string.channel_text_common_user_cannot_active_seat)
            return
        }
        // Candidates are added in display order, and one of three cases is chosen: the seat holds
        // the current user, holds someone else, or is empty (locked or unlocked).
        val operateList = LinkedList<RoomOperate>()
        if (seatUser != null) {
            // Own seat: the emoji item, a mic toggle chosen from RoomManager.isMicOpened (an open
            // mic shows CloseMic), and LeaveSeat.
            if (seatUser.userId == currentUser.userId) {
                operateList.add(RoomOperate.SeatEmoji)
                if (RoomManager.isMicOpened) {
                    operateList.add(RoomOperate.CloseMic)
                } else {
                    operateList.add(RoomOperate.OpenMic)
                }
                operateList.add(RoomOperate.LeaveSeat)
            } else {
                // Another user's seat: each ban item follows the target's current flag. A target
                // with isAllowSpeak true and isAllowWrite false yields CheckInfo, BanMic,
                // UnBanInput, HoldOffSeat, ShieldUser before filtering.
                operateList.add(RoomOperate.CheckInfo)
                if (seatUser.isAllowSpeak) {
                    operateList.add(RoomOperate.BanMic)
                } else {
                    operateList.add(RoomOperate.UnBanMic)
                }
                if (seatUser.isAllowWrite) {
                    operateList.add(RoomOperate.BanInput)
                } else {
                    operateList.add(RoomOperate.UnBanInput)
                }
                operateList.add(RoomOperate.HoldOffSeat)
                operateList.add(RoomOperate.ShieldUser)
            }
        } else if (seatInfo.isSeatLocked()) {
            // An empty locked seat can only be unlocked. The early check above already ensures
            // UnLockSeat is permitted whenever this branch is reached.
            operateList.add(RoomOperate.UnLockSeat)
        } else {
            // Empty unlocked seat: off-seat users get ActiveSeat and seated users get ChangeSeat,
            // then HoldOnSeat and LockSeat follow. A seated manager tapping an empty seat gets
            // ChangeSeat, HoldOnSeat, LockSeat, which are then trimmed to what
            // RoomManager.operates allows.
            if (currentSeat == null) {
                operateList.add(RoomOperate.ActiveSeat)
            } else {
                operateList.add(RoomOperate.ChangeSeat)
            }
            operateList.add(RoomOperate.HoldOnSeat)
            operateList.add(RoomOperate.LockSeat)
        }
        // retainAll keeps only the candidates present in RoomManager.operates and preserves the
        // order built above. Role limits are applied here once, not inside each branch.
        operateList.retainAll(RoomManager.operates)
        Logger.info("tag_room", "handleClickSeat operateList=$operateList")
        // Nothing is permitted: the room and user states are logged and the method returns
        // silently, with no toast or dialog.
        if (operateList.isEmpty()) {
            Logger.info(
                "tag_room",
                "handleClickSeat cancel: without operates, roomInfo=${roomInfo.toLogString()}, " +
                        "currentUser=${currentUser.toLogString()}"
            )
            return
        }
        // 只有查看资料一项时直接展示用户信息
        if (operateList.size == 1 && operateList[0] == RoomOperate.CheckInfo) {
            // CheckInfo is added only in the other-user branch, so seatUser is non-null here. The
            // menu is skipped and the profile is fetched and shown directly.
            seatUser?.let { fetchAndShowUserInfo(safeActivity, it.userId) }
            return
        }
        // The dialog receives the already filtered list, so every item it offers has passed the
        // permission filter.
        val fragment = SeatMenusDialogFragment.show(
            safeActivity.supportFragmentManager, seatInfo, seatUser, operateList)
        // The listener closes over this fragment so that handleSeatMenuClick can dismiss exactly
        // the dialog that raised the click.
        fragment.operateListener = SeatCallback { operateActivity: FragmentActivity?,
                                      operate: RoomOperate,
                                      seat: SeatInfo,
                                      user: RoomUser? ->
            handleSeatMenuClick(operateActivity, operate, seat, user, fragment)
        }
    }

    /**
     * 统一处理座位菜单点击：根据 operate 触发对应动作。
     */
    fun handleSeatMenuClick(
        activity: FragmentActivity?,
        operate: RoomOperate,
        seatInfo: SeatInfo,
        seatUser: RoomUser?,
        fragment: SeatMenusDialogFragment
    ) {
        // The activity handed back by the dialog callback is checked again, because it may have
        // been destroyed after the menu opened.
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // roomInfo is read again at click time, so channelId comes from the current room rather
        // than from the moment the menu was built.
        val roomInfo = RoomManager.roomInfo
        val currentUser = RoomManager.currentUser
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // Every branch dismisses the menu before acting, so the dialog closes even when the action
        // is skipped or its guard fails.
        when (operate) {
            RoomOperate.CheckInfo -> {
                fragment.dismissAllowingStateLoss()
                seatUser?.let { fetchAndShowUserInfo(safeActivity, it.userId) }
            }
            RoomOperate.ActiveSeat -> {
                fragment.dismissAllowingStateLoss()
                // ActiveSeat and ChangeSeat send only the tapped seat index; no user id is passed.
                activeSeat(safeActivity, roomInfo.channelId, seatInfo.seatIndex)
            }
            RoomOperate.ChangeSeat -> {
                fragment.dismissAllowingStateLoss()
                changeSeat(safeActivity, roomInfo.channelId, seatInfo.seatIndex)
            }
            RoomOperate.LeaveSeat -> {
                fragment.dismissAllowingStateLoss()
                leaveSeat(safeActivity, roomInfo.channelId, seatInfo.seatIndex)
            }
            RoomOperate.HoldOnSeat -> {
                fragment.dismissAllowingStateLoss()
                // HoldOnSeat opens the invite dialog for this seat instead of seating anyone at
                // once. The seat is filled only after a user is picked there.
                inviteToSeat(safeActivity, roomInfo.channelId, seatInfo)
            }
            // HoldBossSeat shares the HoldOnSeat path. holdSeatForUser chooses the request by
            // the seat.
            RoomOperate.HoldBossSeat -> {
                fragment.dismissAllowingStateLoss()
                inviteToSeat(safeActivity, roomInfo.channelId, seatInfo)
            }
            RoomOperate.HoldOffSeat -> {
                fragment.dismissAllowingStateLoss()
                // HoldOffSeat needs an occupant. With a null seatUser, the only effect is the
                // dismissal.
                seatUser?.let { kickFromSeat(safeActivity, roomInfo.channelId, seatInfo.seatIndex, it.userId) }
            }
            RoomOperate.LockSeat -> {
                fragment.dismissAllowingStateLoss()
                // LockSeat and UnLockSeat share setSeatLocked and differ only in the lock flag.
                setSeatLocked(safeActivity, roomInfo.channelId, seatInfo, true)
            }
            RoomOperate.UnLockSeat -> {
                fragment.dismissAllowingStateLoss()
                setSeatLocked(safeActivity, roomInfo.channelId, seatInfo, false)
            }
            RoomOperate.CloseMic -> {
                fragment.dismissAllowingStateLoss()
                // Mic toggles act only when the tapped seat belongs to the current user. The
                // current user's isAllowSpeak gates both opening and closing, so a user without
                // speech rights gets a toast even when asking to close.
                if (currentUser.userId == seatUser?.userId) {
                    if (currentUser.isAllowSpeak) {
                        setMicEnabled(safeActivity, seatInfo.seatIndex, false)
                    } else {
                        ToastHelper.showShortToastRes(R.string.channel_toast_self_mic_disabled)
                    }
                }
            }
            RoomOperate.OpenMic -> {
                fragment.dismissAllowingStateLoss()
                if (currentUser.userId == seatUser?.userId) {
                    if (currentUser.isAllowSpeak) {
                        setMicEnabled(safeActivity, seatInfo.seatIndex, true)
                    } else {
                        ToastHelper.showShortToastRes(R.string.channel_toast_self_mic_disabled)
                    }
                }
            }
            RoomOperate.BanMic -> {
                fragment.dismissAllowingStateLoss()
                // enable is passed on as allowSpeak: BanMic sends false and UnBanMic sends true,
                // which also picks the success toast in setUserMicBanned.
                seatUser?.let { setUserMicBanned(safeActivity, roomInfo.channelId, it, false) }
            }
            RoomOperate.UnBanMic -> {
                fragment.dismissAllowingStateLoss()
                seatUser?.let { setUserMicBanned(safeActivity, roomInfo.channelId, it, true) }
            }
            RoomOperate.BanInput -> {
                fragment.dismissAllowingStateLoss()
                // The same mapping holds for input: BanInput sends allowWrite false and UnBanInput
                // sends true.
                seatUser?.let { setUserInputBanned(safeActivity, roomInfo.channelId, it, false) }
            }
            RoomOperate.UnBanInput -> {
                fragment.dismissAllowingStateLoss()
                seatUser?.let { setUserInputBanned(safeActivity, roomInfo.channelId, it, true) }
            }
            RoomOperate.ShieldUser -> {
                fragment.dismissAllowingStateLoss()
                // A seated target may first be removed from their seat; shieldUser decides that
                // from the current seat map.
                seatUser?.let { shieldUser(safeActivity, roomInfo.channelId, it) }
            }
            RoomOperate.SeatEmoji -> {
                fragment.dismissAllowingStateLoss()
                // Seat emojis are offered only from the current user's own seat.
                if (currentUser.userId == seatUser?.userId) {
                    showSeatEmoji(safeActivity)
                }
            }
            else -> {
                // An operate with no branch here, such as a room-menu item, closes the dialog,
                // toasts a system error and logs a warning.
                fragment.dismissAllowingStateLoss()
                ToastHelper.showShortToastRes(R.string.toast_system_error)
                Logger.warn(
                    "tag_room",
                    "handleSeatMenuClick fail: operate=$operate not supported"
                )
            }
        }
    }

    /**
     * 构建直播间菜单并绑定动作
     */
    fun showRoomMenus(
        activity: FragmentActivity?
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val roomInfo = RoomManager.roomInfo
        // Only this menu reads chatRoomStatus, to pick the public-screen toggle, so it fails with
        // a toast when the status is absent.
        val roomStatus = RoomManager.chatRoomStatus
        val currentUser = RoomManager.currentUser
        // The log runs before the null check, so missing state is still recorded.
        Logger.info(
            "tag_room",
            "showRoomOperateDialog roomInfo=${roomInfo.toLogString()}, roomStatus=${roomStatus.toLogString()}, " +
                    "currentUser=${currentUser.toLogString()}"
        )
        if (roomInfo == null || roomStatus == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // topOperates holds room settings and bottomOperates holds session actions; the dialog
        // receives them as two separate lists.
        val topOperates = LinkedList<RoomOperate>()
        val bottomOperates = LinkedList<RoomOperate>()
        // An enabled public screen offers CloseScreen and a disabled one offers OpenScreen. The
        // voice toggle below follows RoomManager.isRtcJoined the same way.
        if (roomStatus.isPublicScreenEnabled) {
            topOperates.add(RoomOperate.CloseScreen)
        } else {
            topOperates.add(RoomOperate.OpenScreen)
        }
        topOperates.add(RoomOperate.EditRoomName)
        topOperates.add(RoomOperate.EditNotice)
        topOperates.add(RoomOperate.CheckManager)
        topOperates.add(RoomOperate.CheckShieldList)
        topOperates.add(RoomOperate.CleanLikeVal)
        bottomOperates.add(RoomOperate.MinRoom)
        bottomOperates.add(RoomOperate.LeaveRoom)
        bottomOperates.add(RoomOperate.CloseRoom)
        if (RoomManager.isRtcJoined) {
            bottomOperates.add(RoomOperate.CloseVoice)
        } else {
            bottomOperates.add(RoomOperate.OpenVoice)
        }
        bottomOperates.add(RoomOperate.ReportRoom)
        // Each list is filtered on its own against RoomManager.operates. If the permitted set held
        // only MinRoom and LeaveRoom, the top list would be empty and the bottom list would hold
        // those two.
        topOperates.retainAll(RoomManager.operates)
        bottomOperates.retainAll(RoomManager.operates)
        val fragment = RoomMenusDialogFragment.show(
            safeActivity.supportFragmentManager, topOperates, bottomOperates)
        // Picks go to handleRoomMenuClick together with this fragment, so the right dialog is
        // dismissed.
        fragment.listener = ActivityCallback { actionActivity: FragmentActivity?,
                               operate: RoomOperate ->
            handleRoomMenuClick(actionActivity, operate, fragment)
        }
    }

    /**
     * Runs a room-menu pick after the same activity and room checks as the seat dispatch. Each
     * branch dismisses the menu first, then calls one helper or RoomManager directly.
     */
    fun handleRoomMenuClick(
        activity: FragmentActivity?,
        operate: RoomOperate,
        fragment: RoomMenusDialogFragment
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val roomInfo = RoomManager.roomInfo
        val currentUser = RoomManager.currentUser
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        when (operate) {
            RoomOperate.CloseScreen -> {
                fragment.dismissAllowingStateLoss()
                setPublicScreen(safeActivity, roomInfo.channelId, false)
            }
            RoomOperate.OpenScreen -> {
                fragment.dismissAllowingStateLoss()
                setPublicScreen(safeActivity, roomInfo.channelId, true)
            }
            RoomOperate.EditRoomName -> {
                fragment.dismissAllowingStateLoss()
                editRoomName(safeActivity, roomInfo)
            }
            RoomOperate.EditNotice -> {
                fragment.dismissAllowingStateLoss()
                editRoomNotice(safeActivity, roomInfo)
            }
            RoomOperate.CheckManager -> {
                fragment.dismissAllowingStateLoss()
                RoomManagerListDialogFragment.show(safeActivity.supportFragmentManager)
            }
            RoomOperate.CheckShieldList -> {
                fragment.dismissAllowingStateLoss()
                RoomBlacklistDialogFragment.newInstance(safeActivity.supportFragmentManager)
            }
            RoomOperate.CleanLikeVal -> {
                fragment.dismissAllowingStateLoss()
                cleanLikeValue(safeActivity, roomInfo.channelId)
            }
            RoomOperate.MinRoom -> {
                fragment.dismissAllowingStateLoss()
                // MinRoom passes confirm as false, so minimizeRoom may ask for overlay permission
                // before it shows the float ball.
                minimizeRoom(safeActivity, safeActivity.supportFragmentManager)
            }
            RoomOperate.LeaveRoom -> {
                fragment.dismissAllowingStateLoss()
                // LeaveRoom and CloseRoom pass a live activity without confirm, so each one shows
                // a confirmation dialog first.
                leaveRoom(safeActivity, roomInfo.channelId)
            }
            RoomOperate.CloseRoom -> {
                fragment.dismissAllowingStateLoss()
                // The room's currentOpenCount is sent as the activeCount of the close request.
                closeRoom(safeActivity, roomInfo.channelId, roomInfo.currentOpenCount)
            }
            RoomOperate.CloseVoice -> {
                fragment.dismissAllowingStateLoss()
                // The voice toggles go straight to RoomManager with force set; there is no network
                // callback or toast here.
                RoomManager.updateRtcStatus(rtcJoined = false, force = true)
            }
            RoomOperate.OpenVoice -> {
                fragment.dismissAllowingStateLoss()
                RoomManager.updateRtcStatus(rtcJoined = true, force = true)
            }
            RoomOperate.ReportRoom -> {
                fragment.dismissAllowingStateLoss()
                reportRoom(safeActivity, roomInfo.channelId)
            }
            else -> {
                fragment.dismissAllowingStateLoss()
                ToastHelper.showShortToastRes(R.string.toast_system_error)
                Logger.warn(
                    "tag_room",
                    "handleRoomMenuClick fail: operate=$operate not supported"
                )
            }
        }
    }

    /**
     * Opens the chat dialog for a given room user, or the default chat dialog when no target is
     * given. A null or destroyed activity is only logged, with no toast.
     */
    fun showChatDialog(activity: FragmentActivity?, targetUser: RoomUser? = null) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            Logger.warn("tag_room", "showChatDialogFragment fail: activity lifecycle invalid")
            return
        }
        Logger.warn("tag_room", "showChatDialogFragment: user=$targetUser")
        if (targetUser != null) {
            // For a targeted chat, the user id, avatar URL and nickname are packed into the
            // arguments, and is_dialog is set to true.
            ChatDialogFragment.show(
                safeActivity.supportFragmentManager,
                bundleOf(
                    "target_uid" to targetUser.userId,
                    "avatar" to targetUser.avatarUrl,
                    "nickname" to targetUser.nickName,
                    "is_dialog" to true
                )
            )
        } else {
            ChatDialogFragment.showDefault(safeActivity.supportFragmentManager)
        }
    }

    /**
     * Opens the gift dialog, passing on the optional target user and optional source unchanged.
     */
    fun showGiftDialog(
        activity: FragmentActivity?,
        targetUser: RoomUser? = null,
        source: String? = null
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomGiftDialogFragment.show(safeActivity.supportFragmentManager, targetUser, source)
    }

    /**
     * 展示在线用户操作菜单，封装列表组装与回调。
     */
    fun showOnlineListOperateList(
        activity: FragmentActivity?,
        targetUser: RoomUser,
        anchorView: View,
        excludeOperates: List<RoomOperate>? = null
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            Logger.warn("tag_room", "showOnlineListOperateList fail: activity is lifecycle invalid")
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // roomManager is a local alias of the RoomManager object; the popup listener below also
        // captures it.
        val roomManager = RoomManager
        val roomInfo = roomManager.roomInfo
        val currentUser = roomManager.currentUser
        Logger.info(
            tag = "tag_room",
            message = "showOnlineListOperateList: roomInfo=${roomInfo.toLogString()}," +
                " currentUser=${currentUser.toLogString()}"
        )
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // A CommonUser gets no popup and no toast; the return is silent.
        if (currentUser.role == RoomRole.CommonUser) {
            Logger.info("tag_room", "showOnlineListOperateList cancel: common user have no operates")
            return
        }
        // Candidate order: CheckInfo, then HoldBossSeat when the target is off-seat, the input
        // toggle, the mic toggle and ShieldUser.
        val operateList = LinkedList<RoomOperate>()
        operateList.add(RoomOperate.CheckInfo)
        // HoldBossSeat is offered only when findSeatByUserId returns null for the target.
        val seatUser = roomManager.findSeatByUserId(targetUser.userId)
        if (seatUser == null) {
            operateList.add(RoomOperate.HoldBossSeat)
        }
        // Each toggle follows the target's current flag: a target allowed to write is offered
        // BanInput, otherwise UnBanInput. Speech works the same way below.
        if (targetUser.isAllowWrite) {
            operateList.add(RoomOperate.BanInput)
        } else {
            operateList.add(RoomOperate.UnBanInput)
        }
        if (targetUser.isAllowSpeak) {
            operateList.add(RoomOperate.BanMic)
        } else {
            operateList.add(RoomOperate.UnBanMic)
        }
        operateList.add(RoomOperate.ShieldUser)
        // excludeOperates removes items before the permission filter. An off-seat target allowed
        // to write but not to speak, with ShieldUser excluded, leaves CheckInfo, HoldBossSeat,
        // BanInput, UnBanMic, which are then trimmed by RoomManager.operates.
        if (!excludeOperates.isNullOrEmpty()) {
            for (excludeOperate in excludeOperates) {
                operateList.remove(excludeOperate)
            }
        }
        operateList.retainAll(roomManager.operates)
        // Unlike the seat menu, an empty result here toasts a system error.
        if (operateList.isEmpty()) {
            Logger.info(
                "tag_room",
                "showOnlineListOperateList cancel: operateList is empty, currentUser=${currentUser.toLogString()}"
            )
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // The popup is anchored to anchorView. Its callback hands back a non-null activity, the
        // picked operate and a user.
        RoomUserOperatePopupWindow.show(safeActivity, safeActivity, anchorView, targetUser, operateList)
            .operateListener = RoomUserCallback { actionActivity: FragmentActivity,
                                  operate: RoomOperate,
                                  operateUser: RoomUser ->
                LiveEventBus.get(AppLiveEvent::class.java).post(AppLiveEvent)
                LiveEventBus.get(UserOperateEvent::class.java).post(UserOperateEvent)
                // Before this dispatch, AppLiveEvent and UserOperateEvent are posted on every
                // pick. Subscribers hear of the choice even for operates that the else branch
                // ignores.
                when (operate) {
                    RoomOperate.CheckInfo -> {
                        fetchAndShowUserInfo(actionActivity, operateUser.userId)
                    }
                    RoomOperate.HoldBossSeat -> {
                        // The boss seat is the first entry in getSeatInfos().values whose
                        // isBossSeat() is true, and the target is seated there through holdSeat. A
                        // missing boss seat gives a warning log and a system-error toast.
                        val bossSeat = roomManager.getSeatInfos().values.firstOrNull { it.isBossSeat() }
                        if (bossSeat == null) {
                            Logger.warn("tag_room", "HoldBossMic fail: bossSeat is null")
                            ToastHelper.showShortToastRes(R.string.toast_system_error)
                        } else {
                            // roomInfo here is the value read when the popup was built, so
                            // channelId is not read again at pick time.
                            holdSeat(actionActivity, roomInfo.channelId, bossSeat.seatIndex, operateUser.userId)
                        }
                    }
                    RoomOperate.BanInput -> {
                        setUserInputBanned(actionActivity, roomInfo.channelId, operateUser, false)
                    }
                    RoomOperate.UnBanInput -> {
                        setUserInputBanned(actionActivity, roomInfo.channelId, operateUser, true)
                    }
                    RoomOperate.BanMic -> {
                        setUserMicBanned(actionActivity, roomInfo.channelId, operateUser, false)
                    }
                    RoomOperate.UnBanMic -> {
                        setUserMicBanned(actionActivity, roomInfo.channelId, operateUser, true)
                    }
                    RoomOperate.ShieldUser -> {
                        shieldUser(actionActivity, roomInfo.channelId, operateUser)
                    }
                    else -> {}
                }
            }
    }

    /**
     * Sends the public-screen switch for a channel. Success shows nothing here; only a failure
     * toasts the returned message.
     */
    fun setPublicScreen(activity: FragmentActivity?, channelId: String, enable: Boolean) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // The activity's lifecycleScope, which androidx cancels when the activity is destroyed, is
        // handed to RoomManager as the scope for the request.
        RoomManager.setPublicScreen(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            enable = enable,
            callback = null,
            errorCallback = { _, message -> ToastHelper.showShortToast(message) }
        )
    }

    /**
     * Opens the shared room-info edit dialog in EditNotice mode with the given roomInfo; no
     * request is sent from this method.
     */
    fun editRoomNotice(activity: FragmentActivity?, roomInfo: RoomInfo) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomInfoEditDialogFragment.newInstance(
            safeActivity.supportFragmentManager,
            roomInfo,
            RoomInfoEditDialogFragment.EditMode.EditNotice
        )
    }

    /**
     * Opens the same edit dialog as editRoomNotice, but in EditName mode.
     */
    fun editRoomName(activity: FragmentActivity?, roomInfo: RoomInfo) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomInfoEditDialogFragment.newInstance(
            safeActivity.supportFragmentManager,
            roomInfo,
            RoomInfoEditDialogFragment.EditMode.EditName
        )
    }

    /**
     * Leaves a channel, asking for confirmation only when a live activity is given and confirm is
     * false.
     */
    fun leaveRoom(activity: FragmentActivity?, channelId: String, confirm: Boolean = false) {
        // A confirm of true, a null activity or a destroyed one all skip the dialog and leave at
        // once. The float-ball clear action in minimizeRoom passes null and true to reach this
        // path.
        if (confirm || activity == null || activity.isActivityDestroyed()) {
            RoomManager.leaveRoom(channelId)
            return
        }
        // Only the confirm listener leaves the room.
        SystemDialogFragment.showMessage(
            activity.supportFragmentManager,
            ResourceUtils.getString4(R.string.text_finish_live_client_message),
            confirmText = ResourceUtils.getString4(R.string.quit),
            confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
            confirmListener = {
                RoomManager.leaveRoom(channelId)
            }
        )
    }

    /**
     * 最小化房间：显示悬浮球并关闭界面。
     */
    fun minimizeRoom(activity: FragmentActivity, fragmentManager: FragmentManager, confirm: Boolean = false) {
        // A float ball that is already showing turns this call into a no-op.
        if (FloatBallManager.shown) {
            return
        }
        val roomManager = RoomManager
        val roomInfo = roomManager.roomInfo
        // Without a room there is no avatar or channel for the ball, so nothing happens.
        if (roomInfo == null) {
            return
        }
        // With confirm true, the ball is shown only if overlay permission is already granted. This
        // path never notifies listeners or finishes the activity, and it returns silently when
        // permission is missing.
        if (confirm) {
            if (OverlayPermission.hasPermission(activity)) {
                // Clearing the ball leaves the room with no dialog; tapping its avatar routes to
                // /room/main.
                FloatBallManager.showFloatBall(
                    context = activity,
                    icon = roomInfo.channelAvatarUrl,
                    clearAction = { leaveRoom(null, channelId = roomInfo.channelId, true) },
                    clickAvatar = {
                        ARouter.getInstance().build("/room/main").navigation()
                    },
                )
            }
            return
        }
        // With confirm false and no overlay permission, a dialog offers to request it and the room
        // stays open; this call does not retry after the request.
        if (!OverlayPermission.hasPermission(activity)) {
            SystemDialogFragment.showMessage(
                fragmentManager,
                message = ResourceUtils.getString4(R.string.text_open_floatball),
                confirmText = ResourceUtils.getString4(R.string.btn_open),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                cancelText = ResourceUtils.getString4(R.string.btn_not_open),
                confirmListener = {
                    OverlayPermission.requestPermission(activity)
                }
            )
        } else {
            // With permission granted, the ball is shown first, then RoomManager listeners are
            // told they are released, and only then is the activity finished.
            FloatBallManager.showFloatBall(
                context = activity,
                icon = roomInfo.channelAvatarUrl,
                clearAction = { leaveRoom(null, channelId = roomInfo.channelId, true) },
                clickAvatar = {
                    ARouter.getInstance().build("/room/main").navigation()
                },
            )
            roomManager.notifyListenersReleased()
            activity.finish()
        }
    }

    /**
     * Closes the room in the same way leaveRoom leaves it: a confirm of true, or a null or
     * destroyed activity, closes at once; otherwise a dialog asks first.
     */
    fun closeRoom(
        activity: FragmentActivity?,
        channelId: String,
        activeCount: Int,
        confirm: Boolean = false
    ) {
        if (confirm || activity == null || activity.isActivityDestroyed()) {
            stopRoomAndFinish(activity, channelId, activeCount)
            return
        }
        SystemDialogFragment.showMessage(
            activity.supportFragmentManager,
            ResourceUtils.getString4(R.string.text_finish_live_message),
            confirmText = ResourceUtils.getString4(R.string.text_finish_live_confirm),
            confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
            confirmListener = {
                stopRoomAndFinish(activity, channelId, activeCount)
            }
        )
    }

    /**
     * Sends the close with activeCount, then finishes the activity if there is one, right after
     * RoomManager.closeRoom returns.
     */
    fun stopRoomAndFinish(activity: FragmentActivity?, channelId: String, activeCount: Int) {
        RoomManager.closeRoom(channelId, activeCount)
        activity?.finish()
    }

    /**
     * 统一用户信息展示弹窗入口。
     */
    fun showUserInfoDialog(activity: FragmentActivity?, userInfo: RoomUser) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        Logger.info("tag_room", "showUserInfoDialog start: userInfo=$userInfo")
        // The dialog's five actions are not handled here. Each is reposted on LiveEventBus as its
        // own event class carrying the user, so subscribers elsewhere can react.
        RoomUserInfoDialogFragment.show(safeActivity.supportFragmentManager, userInfo)
            .listener = (object : RoomUserInfoDialogFragment.Listener {
                override fun onAt(userInfo: RoomUser) {
                    LiveEventBus.get(UserInfoDialogEventAt::class.java)
                        .post(UserInfoDialogEventAt(userInfo))
                }

                override fun onMessage(userInfo: RoomUser) {
                    LiveEventBus.get(UserInfoDialogEventMessage::class.java)
                        .post(UserInfoDialogEventMessage(userInfo))
                }

                override fun onUnfollow(userInfo: RoomUser) {
                    LiveEventBus.get(UserInfoDialogEventUnFollow::class.java)
                        .post(UserInfoDialogEventUnFollow(userInfo))
                }

                override fun onFollow(userInfo: RoomUser) {
                    LiveEventBus.get(UserInfoDialogEventFollow::class.java)
                        .post(UserInfoDialogEventFollow(userInfo))
                }

                override fun onGiveGift(userInfo: RoomUser) {
                    LiveEventBus.get(UserInfoDialogEventGift::class.java)
                        .post(UserInfoDialogEventGift(userInfo))
                }
            })
    }

    /**
     * 便捷方法：按照 userId 获取用户信息并立即展示。
     */
    fun fetchAndShowUserInfo(activity: FragmentActivity?, userId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            Logger.warn("tag_room", "showUserInfoDialog fail: activity lifecycle invalid")
            return
        }
        // The fetch uses the current room's channelId, so a missing room stops the call with a
        // toast and a warning.
        val roomInfo = RoomManager.roomInfo
        if (roomInfo == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            Logger.warn("tag_room", "showUserInfoDialog fail: roomInfo is null")
            return
        }
        // On success, showUserInfoDialog checks the captured activity again, so a result that
        // arrives after destruction ends in an error toast instead of a dialog.
        RoomManager.fetchUserInfo(
            scope = safeActivity.lifecycleScope,
            channelId = roomInfo.channelId,
            userId = userId,
            successCallback = { userInfo ->
                showUserInfoDialog(safeActivity, userInfo)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Sends a mic-ban change. enable is the allowSpeak value, so false bans and true lifts the
     * ban, and the success toast is chosen the same way.
     */
    fun setUserMicBanned(
        activity: FragmentActivity?,
        channelId: String,
        targetUser: RoomUser,
        enable: Boolean
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.updateUserMicBan(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            targetUser = targetUser,
            allowSpeak = enable,
            successCallback = {
                if (enable) {
                    ToastHelper.showShortToastRes(R.string.channel_toast_op_unban_mic_success)
                } else {
                    ToastHelper.showShortToastRes(R.string.channel_toast_op_ban_mic_success)
                }
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Sends an input-ban change with enable as allowWrite. A success toast appears only when the
     * ban is lifted; a successful ban shows nothing.
     */
    fun setUserInputBanned(
        activity: FragmentActivity?,
        channelId: String,
        targetUser: RoomUser,
        enable: Boolean
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.updateUserInputBan(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            targetUser = targetUser,
            allowWrite = enable,
            successCallback = {
                if (enable) {
                    ToastHelper.showShortToastRes(R.string.channel_toast_op_unban_input_success)
                }
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * 开关自己的麦克风：开麦前需先申请录音权限。
     */
    fun setMicEnabled(activity: FragmentActivity?, seatIndex: Int, enable: Boolean) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // Opening asks for RECORD_AUDIO through PermissionLite and switches the mic only inside
        // the granted action. This method shows nothing if the permission is refused.
        if (enable) {
            PermissionLite.forActivity(safeActivity)
                .withPermission("android.permission.RECORD_AUDIO")
                .withGrantedAction {
                    RoomManager.switchSelfMic(
                        seatIndex = seatIndex,
                        open = true,
                        successCallback = {
                            ToastHelper.showShortToastRes(R.string.channel_toast_self_mic_open)
                        },
                        errorCallback = { _, message ->
                            ToastHelper.showShortToast(message)
                        }
                    )
                }
                .requestPermissions()
        } else {
            // Closing needs no permission, so switchSelfMic is called directly. Unlike most
            // requests here, it takes no scope.
            RoomManager.switchSelfMic(
                seatIndex = seatIndex,
                open = false,
                successCallback = {
                    ToastHelper.showShortToastRes(R.string.channel_toast_self_mic_close)
                },
                errorCallback = { _, message ->
                    ToastHelper.showShortToast(message)
                }
            )
        }
    }

    /**
     * 展示邀请上麦弹窗。
     */
    fun inviteToSeat(activity: FragmentActivity?, channelId: String, seatInfo: SeatInfo) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // The user picked in the dialog is sent to holdSeat, which picks the request by the seat.
        RoomInviteToSeatDialogFragment.newInstance(
            safeActivity.supportFragmentManager,
            channelId,
            seatInfo
        ).onUserSelected = { user ->
            holdSeat(safeActivity, channelId, seatInfo.seatIndex, user.userId)
        }
    }

    /**
     * Seats a user on a seat index through holdSeatForUser. Both the invite dialog and the
     * boss-seat item in the online list use it.
     */
    fun holdSeat(activity: FragmentActivity?, channelId: String, seatIndex: Int, userId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.holdSeatForUser(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatIndex = seatIndex,
            targetUserId = userId,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.toast_op_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Mutes the user on a seat index through muteUserOnSeat and toasts a generic success.
     */
    fun muteSeatUser(activity: FragmentActivity?, channelId: String, seatIndex: Int, userId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.muteUserOnSeat(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatIndex = seatIndex,
            targetUserId = userId,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.toast_op_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Sends a leave request for a seat index with no user id; the own-seat LeaveSeat item uses it.
     * Success is silent.
     */
    fun leaveSeat(activity: FragmentActivity?, channelId: String, seatIndex: Int) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.leaveSeatOnServer(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatIndex = seatIndex,
            successCallback = null,
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Removes a user from a seat index. shieldUser also uses the same RoomManager call before it
     * shields a seated user.
     */
    fun kickFromSeat(activity: FragmentActivity?, channelId: String, seatIndex: Int, userId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.kickUserFromSeat(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatIndex = seatIndex,
            targetUserId = userId,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.toast_op_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Shows the notice popup anchored to a view; it needs both roomInfo and currentUser from
     * RoomManager.
     */
    fun showRoomNotice(activity: FragmentActivity?, anchor: View) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val roomInfo = RoomManager.roomInfo
        val currentUser = RoomManager.currentUser
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomNoticePopupWindow.show(safeActivity, anchor, roomInfo, currentUser)
    }

    fun showSeatEmoji(activity: FragmentActivity?) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // The chosen emoji is sent through RoomManager.sendSeatEmoji. The listener ignores its
        // first argument, and no result toast is shown here.
        RoomSeatEmojiDialogFragment.show(safeActivity.supportFragmentManager)
            .onEmojiSelectedListener = { _, emojiInfo ->
                RoomManager.sendSeatEmoji(emojiInfo)
            }
    }

    /**
     * Sends a lock or unlock with the whole SeatInfo. Success is silent and errors toast the
     * message.
     */
    fun setSeatLocked(activity: FragmentActivity?, channelId: String, seatInfo: SeatInfo, lock: Boolean) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.setSeatLockState(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatInfo = seatInfo,
            lock = lock,
            successCallback = null,
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Requests the seat at seatIndex in the channel; success shows the active-seat toast.
     */
    fun activeSeat(activity: FragmentActivity?, channelId: String, seatIndex: Int) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.activateSeat(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            seatIndex = seatIndex,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.channel_toast_active_seat_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    fun shieldUser(activity: FragmentActivity?, channelId: String, targetUser: RoomUser) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // shieldAction is built first, so it can run either directly or after a kick succeeds.
        val shieldAction = {
            RoomManager.shieldUserInRoom(
                scope = safeActivity.lifecycleScope,
                channelId = channelId,
                targetUser = targetUser,
                successCallback = null,
                errorCallback = { _, message ->
                    ToastHelper.showShortToast(message)
                }
            )
        }
        // A seated target is kicked first and shielded only when the kick succeeds. A failed kick
        // toasts its message and the user is not shielded. An off-seat target is shielded at once.
        val seatInfo = RoomManager.findSeatByUserId(targetUser.userId)
        if (seatInfo != null) {
            RoomManager.kickUserFromSeat(
                scope = safeActivity.lifecycleScope,
                channelId = channelId,
                seatIndex = seatInfo.seatIndex,
                targetUserId = targetUser.userId,
                successCallback = {
                    shieldAction()
                },
                errorCallback = { _, message ->
                    ToastHelper.showShortToast(message)
                }
            )
        } else {
            shieldAction()
        }
    }

    /**
     * Requests a move to seatIndex with no user id passed, and shows the same success toast as
     * activeSeat.
     */
    fun changeSeat(activity: FragmentActivity?, channelId: String, seatIndex: Int) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.changeUserSeat(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            targetSeatIndex = seatIndex,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.channel_toast_active_seat_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Clears the room's heart value through clearHeartValue; success is silent.
     */
    fun cleanLikeValue(activity: FragmentActivity?, channelId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.clearHeartValue(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            successCallback = null,
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Reports the channel and toasts a generic success on completion.
     */
    fun reportRoom(activity: FragmentActivity?, channelId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.reportRoom(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            reasonId = "",
            successCallback = {
                ToastHelper.showShortToastRes(R.string.toast_op_success)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Popup for a blacklisted user offering CheckInfo and UnShieldUser. Unlike the other menus,
     * this list is not filtered by RoomManager.operates.
     */
    fun showUserOperatePopup(
        activity: FragmentActivity?,
        targetUser: RoomUser,
        anchorView: View,
        sourceDialog: DialogFragment? = null
    ) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val roomInfo = RoomManager.roomInfo
        if (roomInfo == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val operateList = LinkedList<RoomOperate>()
        operateList.add(RoomOperate.CheckInfo)
        operateList.add(RoomOperate.UnShieldUser)
        RoomUserOperatePopupWindow.show(
            safeActivity,
            safeActivity,
            anchorView,
            targetUser,
            operateList
        ).operateListener = RoomUserCallback { actionActivity: FragmentActivity,
                               operate: RoomOperate,
                               user: RoomUser ->
            when (operate) {
                RoomOperate.CheckInfo -> {
                    // Only CheckInfo closes sourceDialog before opening the profile; UnShieldUser
                    // leaves it open.
                    sourceDialog?.dismissAllowingStateLoss()
                    fetchAndShowUserInfo(actionActivity, user.userId)
                }
                RoomOperate.UnShieldUser -> {
                    // roomInfo here is the value read when the popup was built.
                    removeFromBlacklist(actionActivity, roomInfo.channelId, user.userId)
                }
                else -> {}
            }
        }
    }

    /**
     * Removes a user from the channel blacklist and toasts a confirmation on success.
     */
    fun removeFromBlacklist(activity: FragmentActivity?, channelId: String, userId: String) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomManager.removeBlacklistUser(
            scope = safeActivity.lifecycleScope,
            channelId = channelId,
            targetUserId = userId,
            successCallback = {
                ToastHelper.showShortToastRes(R.string.channel_toast_remove_from_blacklist)
            },
            errorCallback = { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Opens the room rank dialog once the activity passes the usual lifecycle check.
     */
    fun showRoomRank(activity: FragmentActivity?) {
        val safeActivity = activity.takeUnless { it.isActivityDestroyed() }
        if (safeActivity == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        RoomRankDialogFragment.show(safeActivity.supportFragmentManager)
    }
}
