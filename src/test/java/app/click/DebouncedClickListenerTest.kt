/*
 * Robolectric tests of the click debounce rule, used directly as DebouncedClickListener and
 * through the setOnThrottledClickListener extension. ShadowSystemClock moves time forward. A click
 * that falls within the interval after the last accepted click is dropped.
 */
package app.click

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.scope2.setOnThrottledClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebouncedClickListenerTest {

    @Test
    fun secondClickWithinIntervalIsDroppedOneAfterItPasses() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnClickListener(DebouncedClickListener(500L) { clicks++ })

        view.performClick()
        assertEquals(1, clicks)
        // 300 ms is under the 500 ms interval, so the next click is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        view.performClick()
        assertEquals(1, clicks)
        // The window counts from the last accepted click, not from the dropped one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(201))
        // 300 + 201 = 501 ms have passed since the accepted click, past 500, so this click counts.
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun throttledClickExtensionUsesTheSameRule() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnThrottledClickListener(1000L) { clicks++ }

        view.performClick()
        // No time has passed, so the second click is dropped.
        view.performClick()
        assertEquals(1, clicks)
        // 1001 ms is just past the 1000 ms window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001))
        view.performClick()
        assertEquals(2, clicks)
    }
}
