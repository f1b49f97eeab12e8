/*
 * Runs the action at most once per timeResistance ms; clicks that are dropped don't restart the
 * window.
 */
package app.scope2

import android.os.SystemClock
import android.view.View

open class ThrottleClickListener(private val timeResistance: Long = 500, onClick: (View?) -> Unit) :
    View.OnClickListener {
    var lastClickTime: Long = 0
    var action = onClick
    override fun onClick(v: View?) {
        val currentTime = SystemClock.elapsedRealtime()
        if ((currentTime - lastClickTime) > timeResistance) {
            // With 500, clicks at 1000, 1300 and 1600 ms run at 1000 and 1600.
            lastClickTime = currentTime
            action(v)
        }
    }
}
