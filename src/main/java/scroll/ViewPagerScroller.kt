/*
 * Reaches into ViewPager2's inner RecyclerView and private fields by reflection to install a
 * layout manager with a fixed smooth-scroll time. setScrollDuration builds DurationLayoutManager
 * with the current manager's orientation and sets it on the RecyclerView, then points ViewPager2's
 * own fields at it. Any reflection failure is logged, and the pager stays in whatever state the
 * earlier steps left it.
 */
package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.logging.Logger
import app.scope2.getRecyclerView

/**
 * Gives a ViewPager2's smooth page changes a fixed duration, by swapping its layout manager for one
 * whose smooth scroller takes [duration] milliseconds.
 */
object ViewPagerScroller {
    private const val TAG = "ViewPagerScroller"

    fun setScrollDuration(viewPager: ViewPager2, duration: Int) {
        try {
            val recyclerView = viewPager.getRecyclerView()
            // A pager whose RecyclerView has no LinearLayoutManager is left untouched.
            val original = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val manager = DurationLayoutManager(recyclerView, original.orientation, duration)
            recyclerView.layoutManager = manager
            // ViewPager2 and its adapters keep their own reference to the layout manager.
            setField(ViewPager2::class.java, viewPager, "mLayoutManager", manager)
            getField(viewPager, "mScrollEventAdapter")?.let { setField(it.javaClass, it, "mLayoutManager", manager) }
            getField(viewPager, "mPageTransformerAdapter")?.let { setField(it.javaClass, it, "mLayoutManager", manager) }
        } catch (e: Exception) {
            Logger.warn(TAG, "setScrollDuration failed: $e")
        }
    }

    private fun getField(target: ViewPager2, name: String): Any? {
        // Always looks in ViewPager2 itself, so the name must be a field declared there; an
        // unknown name throws NoSuchFieldException, which setScrollDuration catches.
        val field = ViewPager2::class.java.getDeclaredField(name)
        field.isAccessible = true
        return field.get(target)
    }

    /**
     * The class is passed separately because getDeclaredField sees only the fields declared on
     * that exact class.
     */
    private fun setField(type: Class<*>, target: Any, name: String, value: Any) {
        val field = type.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }

    private class DurationLayoutManager(
        recyclerView: RecyclerView,
        orientation: Int,
        private val duration: Int
    ) : LinearLayoutManager(recyclerView.context, orientation, false) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val scroller = object : LinearSmoothScroller(recyclerView.context) {
                // Once the target is found, the final scroll to it takes duration milliseconds
                // whatever the distance dx; for example, 300 gives 300 ms for one page or for
                // five.
                override fun calculateTimeForDeceleration(dx: Int): Int = duration
            }
            // The target position is set before the scroller starts.
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }
}
