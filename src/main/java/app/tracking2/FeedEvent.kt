/*
 * Enumerates feed tracking events, from viewing and clicking the list through media preparation to
 * playback starting or failing, each carrying its event-name string.
 */
package app.tracking2

enum class FeedEvent(val eventName: String) {

    /**
     * 进入列表
     */
    ViewFeeds("view_feeds"),

    /**
     * 点击列表
     */
    ClickFeeds("click_feeds"),

    /**
     * Start Prepare
     */
    MediaStartPrepare("media_start_prepare"),

    /**
     * End Prepare
     */
    MediaEndPrepare("media_end_prepare"),

    /**
     * 开始播放
     */
    PlayContents("play_contents"),

    /**
     * 播放失败
     */
    ContentsPlayFailed("contents_play_failed");
}
