/*
 * Enumerates the pages and entry points a user can arrive from, each paired with the source string
 * it reports.
 */
package app.tracking2

/**
 * The reported string need not match the constant name: Profile reports personal_detail and
 * Turntable reports activity_turnplate, so renaming a constant leaves its reported value
 * unchanged.
 */
enum class PageSource(val source: String) {
    /**
     * 首页
     */
    Home("home"),

    /**
     * 关注列表
     */
    FollowList("follow_list"),

    /**
     * 消息列表
     */
    ChatList("chat_list"),

    /**
     * 私聊详情
     */
    ChatDetail("chat_detail"),

    /**
     * 他人主页
     */
    Profile("personal_detail"),

    /**
     * UGC
     */
    UGCDetail("ugc_detail"),

    /**
     * 从推送唤起
     */
    Push("push"),

    /**
     * 活动转盘唤起
     */
    Turntable("activity_turnplate"),

    /**
     * 回流相关
     */
    Rejoin("rejoin"),

    /**
     * 其他直播间互动
     */
    OtherLiveRoom("other_live_room"),

    /**
     * 门铃
     */
    DoorBell("door_bell"),

    /**
     * 悬浮球
     */
    FloatBall("float_ball"),

    /**
     * 直播气泡
     */
    LiveBubble("live_bubble"),

    /**
     * 动态列表
     */
    MomentList("moment_list"),

    /**
     * 动态详情
     */
    MomentDetail("moment_detail");
}
