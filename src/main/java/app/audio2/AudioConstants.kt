/*
 * Shared playback constants: speed multipliers, id sentinels and sleep durations in milliseconds.
 */
package app.audio2

object AudioConstants {
    const val SPEED_HALF = 0.50f
    const val SPEED_THREE_QUARTER = 0.75f
    const val SPEED_NORMAL = 1.0f
    const val SPEED_1_25 = 1.25f
    const val SPEED_1_5 = 1.5f
    const val SPEED_1_75 = 1.75f
    const val SPEED_DOUBLE = 2.0f


    /**
     * AudioSettings stores this value to mean no id, and reads it back as null.
     */
    const val INVALID_ID = -1L
    const val ZERO = 0L

    /**
     * Each value is in milliseconds, for example 5 * 60 * 1000 = 300,000.
     */
    const val DURATION_5_MIN = 5 * 60 * 1000L      //5分钟
    const val DURATION_10_MIN = 10 * 60 * 1000L      //10分钟
    const val DURATION_15_MIN = 15 * 60 * 1000L      //15分钟
    const val DURATION_30_MIN = 30 * 60 * 1000L      //30分钟
    const val DURATION_45_MIN = 45 * 60 * 1000L      //45分钟
    const val DURATION_60_MIN = 60 * 60 * 1000L      //60分钟
}
