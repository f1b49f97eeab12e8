/*
 * Enumerates the kinds of live-room messages, each paired with the string code in its type
 * property, covering chat, gifts, PK rounds, seats, moderation, room settings, counters and
 * notices. The enum holds no lookup from a string back to a constant.
 */
package app.live

/**
 * type is the code for each kind; several codes differ from the constant's name, so match on type
 * rather than name.
 */
enum class LiveEventType(val type: String) {
    LiveText("live_text"),
    LiveEnter("live_enter"),
    LiveFollow("live_follow"),
    LiveExit("live_exit"),
    LiveGift("live_gift"),
    LiveCharge("live_charge"),
    LiveBanner("live_banner"),
    /**
     * Name and code differ here: GameState is identified by live_config.
     */
    GameState("live_config"),
    LiveBounce("live_bounce_screen"),
    LiveDetail("live_detail"),
    /**
     * LiveOut's code carries an extra suffix, live_out_one.
     */
    LiveOut("live_out_one"),
    LivePublicScreen("live_public_screen"),
    LiveBeginPk("live_begin_pk"),
    LiveEndPk("live_end_pk"),
    LivePkContribution("live_pk_contribution"),
    LiveRefreshMute("live_refresh_mute_state"),
    PkStateChange("live_pk_state_change"),
    LiveClose("live_close"),
    LiveUserInfo("live_user_info"),
    LiveWishListChange("live_wish_list_change"),

    SystemNotice("system_notice"),  // 系统通知
    RoomNotice("room_notice"),  // 房间公告
    EditRoomName("edit_room_name"),  // 修改房间名
    EditRoomNotice("edit_room_notice"),  // 修改房间公告

    /**
     * Seat constants use codes with mic where the name says Seat, for example ChangeSeat is
     * live_change_mic.
     */
    SeatEmoji("live_mic_emoji"),  // 麦位表情
    ActiveSeat("live_active_mic"),  // 激活麦位
    ChangeSeat("live_change_mic"),  // 换麦
    LeaveSeat("live_leave_mic"),  // 下麦
    LockSeat("live_lock_mic"),  // 锁麦
    UnLockSeat("live_unlock_mic"),  // 解锁麦位
    BanInput("live_ban_input"),  // 禁言
    UnBanInput("live_unban_input"),  // 解除禁言
    OpenMic("live_open_mic"),  // 开麦
    CloseMic("live_close_mic"),  // 关麦
    BanMic("live_ban_mic"),  // 禁麦
    UnBanMic("live_unban_mic"),  // 解禁麦
    ShieldUser("live_shield_user"),  // 屏蔽用户

    /**
     * Public screen and channel lock come as separate on and off codes rather than one code with a
     * flag.
     */
    OpenPublicScreen("live_open_public_screen"), //公屏开启
    ClosePublicScreen("live_close_public_screen"), //公屏关闭
    LockChannel("live_lock_channel"), //锁房
    UnLockChannel("live_unlock_channel"), //解锁房间

    RoomDiamonds("live_room_diamonds"),         //房间钻石数
    RoomOnlineCount("live_room_online_count"),  //在线人数
    RoomUserRankChange("live_room_user_rank_change"),  //用户上榜更新
    RoomUserRank("live_room_user_rank"),  // 房间用户榜单
    // 甜蜜值
    HeartValue("live_lover_val"),  // 甜蜜值
    ClearHeartValue("live_clear_lover_val"),  // 清空甜蜜值
    GiftWallNotice("gift_wall_notice"), // 礼物墙消息通知
    FanClubNotice("fan_club_notice"), // 粉丝团消息通知
    // 连麦通知
    LiveConnectMic("live_connect_mic"),
    LiveClearDanmu("live_clear_danmu"),
    ;

}
