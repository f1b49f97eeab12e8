/*
 * Turns quick repeated reselection of a TabLayout tab into a double-tap callback. onTabReselected
 * stores the elapsed-realtime time of each reselect, keyed by tab position. A second reselect of
 * the same position within the interval fires onTabDoubleTap. Selecting and unselecting a tab do
 * nothing here.
 */
package app.tabs

import android.os.SystemClock
import androidx.annotation.CallSuper
import com.google.android.material.tabs.TabLayout

abstract class DoubleTapTabListener : TabLayout.OnTabSelectedListener {
    private val lastTapTimes = mutableMapOf<Int, Long>()

    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    @CallSuper
    override fun onTabReselected(tab: TabLayout.Tab) {
        val currentTapTime = SystemClock.elapsedRealtime()
        lastTapTimes[tab.position]?.also { lastTapTime ->
            if (currentTapTime - lastTapTime < DOUBLE_TAP_INTERVAL_MILLS) {
                // Dropping the entry means a third quick reselect starts a new pair rather than
                // firing again.
                lastTapTimes.remove(tab.position)
                onTabDoubleTap(tab)
                return
            }
        }
        lastTapTimes[tab.position] = currentTapTime
    }

    // Called when the same tab is reselected twice within DOUBLE_TAP_INTERVAL_MILLS.
    open fun onTabDoubleTap(tab: TabLayout.Tab) {}

    companion object {
        private const val DOUBLE_TAP_INTERVAL_MILLS = 500L
    }
}
