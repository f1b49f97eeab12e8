/*
 * Runs the action only for a click arriving within timeResistance ms of the previous click.
 */
package app.scope2

import android.os.SystemClock
import android.view.View

open class DoubleClickListener(private val timeResistance: Long = 500, onDouble: (View?) -> Unit) :
    View.OnClickListener {
    var lastClickTime: Long = 0
    var action = onDouble
    override fun onClick(v: View?) {
        val currentTime = SystemClock.elapsedRealtime()
        if ((currentTime - lastClickTime) < timeResistance) {
            action(v)
        }
        // Updated even after firing, so clicks at 0, 300 and 600 ms with 500 fire twice.
        lastClickTime = currentTime
    }
}
