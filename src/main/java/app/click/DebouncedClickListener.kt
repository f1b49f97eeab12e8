package app.click

import android.view.View
import app.scope2.ThrottleClickListener

/**
 * A click listener that drops a click coming within [interval] ms of the last accepted one.
 */
open class DebouncedClickListener(interval: Long = 500L, onClicked: (View) -> Unit) :
    ThrottleClickListener(interval, { v -> v?.let(onClicked) }) {
    init {
        // The first click always passes, even on a clock that started less than [interval] ago.
        lastClickTime = -interval - 1
    }
}
