/*
 * Holds a gift count option with its string resource label and selection flag.
 */
package app.live2

import androidx.annotation.StringRes

data class GiftNumBean(
    val num: Int,
    @StringRes val text: Int,
    val isSelected: Boolean = false,
)
