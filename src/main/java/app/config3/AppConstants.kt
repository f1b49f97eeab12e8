/*
 * Holds shared constants: storage keys, millisecond timeouts and durations, numeric codes and
 * video sizes. Three values are computed when the object is first used: the allowed type list, a
 * video width scaled from the screen, and a 24 fps frame rate from the Agora encoder enum. The
 * scaled width is screen height times 720 divided by screen width, so a 1080×2400 screen gives
 * 2400 × 0.667 = 1600.
 */
package app.config3

import app.common.ScreenUtils
import io.agora.rtc2.video.VideoEncoderConfiguration

object AppConstants {

    const val KEY_USER_INFO = "key_user_info"
    const val KEY_CALL_MESSAGE = "key_call_message"
    const val KEY_RTC_TOKEN = "key_rtc_token"
    const val KEY_FULL_DIALOG_STYLE = "key_full_dialog_style"

    /**
     * The timeout, delay and duration values are milliseconds: 30_000L is 30 seconds and 180_000L
     * is 3 minutes.
     */
    const val TIMEOUT_30_SEC = 30_000L
    const val TIMEOUT_3_MIN = 180_000L
    const val RETRY_DELAY_30_SEC = 30_000L
    const val RETRY_DELAY_15_SEC = 15_000L

    const val CODE_216 = 216
    const val CODE_236 = 236
    const val CODE_305 = 305

    const val PAGE_LIVE_TO_RECHARGE = "live_to_recharge"

    const val DEFAULT_MODE = 0

    const val DURATION_2_MIN = 120_000L
    const val DURATION_3_MIN = 180_000L
    const val DURATION_15_SEC = 15_000L
    const val DURATION_5_SEC = 5_000L

    const val WIDTH_720 = 720
    const val HEIGHT_1280 = 1280

    val ALLOWED_TYPES = listOf(3, 4, 6, 7, 8, 9, 10)

    // 按屏幕宽高比例换算，宽度以720为基准
    val VIDEO_WIDTH_SCALED = (ScreenUtils.getScreenHeight() * (WIDTH_720.toFloat() / ScreenUtils.getScreenWidth())).toInt()

    // 帧率设置
    val FRAME_RATE = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24
}
