/*
 * Lists navigation routes, with each constant carrying its path string, grouped under sections
 * such as /live, /chat and /call.
 */
package app.push

enum class RoutePath(val path: String) {
    HOME("/home"),
    RECOMMEND("/live/recommend"),
    RANK("/live/rank"),
    ME("/me"),
    VIDEO_DETAIL("/live/video/detail"),
    VOICE_DETAIL("/live/voice/detail"),
    CHAT_LIST("/chat/list"),
    CHAT_DETAIL("/chat/detail"),
    CALL_RECEIVE("/call/receive"),
    WEB_VIEW("/webview/load"),
    ROOM_DETAIL("/live/room/detail"),
    INVITE("/invite"),
    PROFILE("/personal/detail"),
    /**
     * Code has to refer to this constant as FeedDetail, in camel case, unlike the upper-case names
     * of the others.
     */
    FeedDetail("/feed/detail"),
    H5("/h5");
}
