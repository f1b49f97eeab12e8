/*
 * Immutable status bar styling that holds only color, alpha and mode, with no navigation bar
 * fields.
 */
package ui.bar

import androidx.annotation.ColorInt
import androidx.annotation.IntRange

import app.common.ResourceUtils

import com.melnolia.mate.base.R

/**
 * statusBarAlpha is annotated to 0..255 and defaults to 0, with the windowBackground color and the
 * FollowSystem mode.
 */
data class StatusBarSpec(
    @ColorInt val statusBarColor: Int = ResourceUtils.getColor(R.color.windowBackground),
    @IntRange(0, 255) val statusBarAlpha: Int = 0,
    val statusMode: StatusMode = StatusMode.FollowSystem,
){
    enum class StatusMode {
        FollowSystem,
        Light,
        Dark,
    }
}
