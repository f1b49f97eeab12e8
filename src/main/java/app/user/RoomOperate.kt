package app.user

import app.common.ResourceUtils
import com.melnolia.channel.R

/**
 * An action on a voice room, a seat or a member. The server grants each member the codes it may
 * use (UserOperate.operateCode); the menus offer only those.
 */
enum class RoomOperate(private val value: String, val icon: Int, private val textRes: Int) {
    Unknown("unknown", R.drawable.channel_icon_operate, R.string.channel_operate_unknown),
    CheckInfo("check_info", R.drawable.channel_icon_operate, R.string.channel_operate_check_info),
    SeatEmoji("seat_emoji", R.drawable.channel_icon_operate, R.string.channel_operate_seat_emoji),
    OpenMic("open_mic", R.drawable.channel_icon_operate, R.string.channel_operate_open_mic),
    CloseMic("close_mic", R.drawable.channel_icon_operate, R.string.channel_operate_close_mic),
    ActiveSeat("active_seat", R.drawable.channel_icon_plus, R.string.channel_operate_active_seat),
    ChangeSeat("change_seat", R.drawable.channel_icon_plus, R.string.channel_operate_change_seat),
    LeaveSeat("leave_seat", R.drawable.channel_icon_operate, R.string.channel_operate_leave_seat),
    HoldOnSeat("hold_on_seat", R.drawable.channel_icon_plus, R.string.channel_operate_hold_on_seat),
    HoldBossSeat("hold_boss_seat", R.drawable.channel_icon_plus, R.string.channel_operate_hold_boss_seat),
    HoldOffSeat("hold_off_seat", R.drawable.channel_icon_operate, R.string.channel_operate_hold_off_seat),
    LockSeat("lock_seat", R.drawable.channel_icon_lock, R.string.channel_operate_lock_seat),
    UnLockSeat("unlock_seat", R.drawable.channel_icon_lock, R.string.channel_operate_unlock_seat),
    BanMic("ban_mic", R.drawable.channel_icon_operate, R.string.channel_operate_ban_mic),
    UnBanMic("unban_mic", R.drawable.channel_icon_operate, R.string.channel_operate_unban_mic),
    BanInput("ban_input", R.drawable.channel_icon_operate, R.string.channel_operate_ban_input),
    UnBanInput("unban_input", R.drawable.channel_icon_operate, R.string.channel_operate_unban_input),
    ShieldUser("shield_user", R.drawable.channel_icon_operate, R.string.channel_operate_shield_user),
    UnShieldUser("unshield_user", R.drawable.channel_icon_operate, R.string.channel_operate_unshield_user),
    OpenScreen("open_screen", R.drawable.channel_icon_operate, R.string.channel_operate_open_screen),
    CloseScreen("close_screen", R.drawable.channel_icon_operate, R.string.channel_operate_close_screen),
    EditRoomName("edit_room_name", R.drawable.channel_icon_soft, R.string.channel_operate_edit_room_name),
    EditNotice("edit_notice", R.drawable.channel_icon_soft, R.string.channel_operate_edit_notice),
    CheckManager("check_manager", R.drawable.channel_icon_operate, R.string.channel_operate_check_manager),
    CheckShieldList("check_shield_list", R.drawable.channel_icon_operate, R.string.channel_operate_check_shield_list),
    CleanLikeVal("clean_like_val", R.drawable.channel_icon_operate, R.string.channel_operate_clean_like_val),
    MinRoom("min_room", R.drawable.channel_icon_operate, R.string.channel_operate_min_room),
    LeaveRoom("leave_room", R.drawable.channel_icon_operate, R.string.channel_operate_leave_room),
    CloseRoom("close_room", R.drawable.channel_icon_operate, R.string.channel_operate_close_room),
    OpenVoice("open_voice", R.drawable.channel_icon_operate, R.string.channel_operate_open_voice),
    CloseVoice("close_voice", R.drawable.channel_icon_operate, R.string.channel_operate_close_voice),
    ReportRoom("report_room", R.drawable.channel_icon_operate, R.string.channel_operate_report_room);

    fun code(): String = value

    val text: String
        get() = ResourceUtils.getString(textRes)
}
