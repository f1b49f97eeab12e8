package app.live2

/**
 * 直播场景
 */
enum class LiveScene(val value: Int) {
    OpenLiving(value = 1), // 开播
    LiveRoom(value = 2), // 直播间
    Calling(value = 3), // 通话中
    /**
     * Other has value 0 but is declared last, so its ordinal and value differ.
     */
    Other(value = 0), // 其它

    ;
}
