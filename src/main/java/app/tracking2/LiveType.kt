package app.tracking2

/**
 * type is the numeric code reported; constants map to 1, 2 and 3.
 */
enum class LiveType(val type: Int) {

    /**
     * voice_live 语音直播
     */
    VOICE_LIVE(1),

    /**
     * video_live 视频直播
     */
    VIDEO_LIVE(2),

    /**
     * chat_room 聊天室
     */
    CHAT_ROOM(3);
}
