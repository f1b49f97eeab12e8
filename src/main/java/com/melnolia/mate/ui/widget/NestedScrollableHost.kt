/*
 * Lets a scrollable child inside a ViewPager2 keep drags along the pager's axis while it can still
 * scroll that way, and hands them back to the pager otherwise. Each intercepted event finds the
 * nearest ViewPager2 ancestor. On ACTION_DOWN the host stores the start point and claims the
 * gesture. On ACTION_MOVE it uses that point to compare the dominant direction and the child's
 * remaining scroll, then asks the parents to intercept or not.
 */
package com.melnolia.mate.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.melnolia.mate.ui.R
import kotlin.math.abs
import kotlin.math.sign

class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var touchSlop = 0
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * When true, canScroll is true for both orientations, so the host claims gestures even if the
     * child cannot scroll.
     */
    private var alwaysIntercept = false

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        val a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollableHost)
        alwaysIntercept = a.getBoolean(R.styleable.NestedScrollableHost_nsh_alwaysIntercept, false)
        a.recycle()
    }

    /**
     * Only the first child is consulted; with no children canScroll falls back to alwaysIntercept.
     */
    private fun getChildView(): View? = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks up the View parents; returns null without a ViewPager2 ancestor, which makes
     * updateParentIntercept do nothing.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v = parent as? View
        while (v != null && v !is ViewPager2) v = v.parent as? View
        return v as? ViewPager2
    }

    /**
     * Orientation 0 is horizontal and 1 is vertical; other values throw. The finger delta's sign
     * is negated, e.g. dx = +30 gives d = -1, which checks canScrollHorizontally(-1).
     */
    fun canScroll(orientation: Int, direction: Float): Boolean {
        val d = -direction.sign.toInt()
        return when (orientation) {
            0 -> getChildView()?.canScrollHorizontally(d) == true || alwaysIntercept
            1 -> getChildView()?.canScrollVertically(d) == true || alwaysIntercept
            else -> throw IllegalArgumentException()
        }
    }

    private fun updateParentIntercept(ev: MotionEvent) {
        val parentVp = getParentViewPager() ?: return
        val orientation = parentVp.orientation
        // If the child cannot scroll either way on the pager's axis, the pager's normal
        // interception is left alone.
        if (!canScroll(orientation, -1f) && !canScroll(orientation, 1f)) return
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - touchStartX
                val dy = ev.y - touchStartY
                val isVpHorizontal = orientation == 0
                // Movement along the pager axis is halved, e.g. dx=40, dy=25 gives 20 vs 25 and
                // counts as perpendicular; along-axis drags also need twice the slop.
                val scaleDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                val scaleDy = abs(dy) * if (isVpHorizontal) 1f else .5f
                if (scaleDx > touchSlop || scaleDy > touchSlop) {
                    if (isVpHorizontal == (scaleDy > scaleDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // A parallel drag stays with the child only while it can still scroll in
                        // that direction; at its edge the pager takes over.
                        if (canScroll(orientation, if (isVpHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * super's result is returned unchanged, so the host itself never consumes events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateParentIntercept(ev)
        return super.onInterceptTouchEvent(ev)
    }
}
