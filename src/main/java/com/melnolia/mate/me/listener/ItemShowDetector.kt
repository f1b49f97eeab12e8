/*
 * Tracks which adapter positions of a RecyclerView have been exposed, and calls onShow once per
 * position the first time its view is at least visibilityThreshold percent visible. The
 * constructor registers this object as a scroll listener, a child-detach listener and an adapter
 * data observer, then posts the first sizing and check. The shown array, with one flag per
 * position, is the shared state. The observer keeps it aligned with inserts, removals and moves,
 * and every path ends in checkVisibleItems.
 */
package com.melnolia.mate.me.listener

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemShowDetector(val recyclerView: RecyclerView, val adapter: RecyclerView.Adapter<*>, val onShow: (Int) -> Unit) : RecyclerView.OnScrollListener() {

    /**
     * Percentage compared with visibleRatio * 100 using >=, so 50 means at least half of the item
     * along the clipped edge.
     */
    private var visibilityThreshold = 50
    /**
     * When true, onScrolled checks only while the finger drags; fling and settle movement is
     * caught later by the idle check.
     */
    var pauseOnScroll = false
    /**
     * When true, a detached child loses its flag, so scrolling it back into view reports it again.
     */
    var clearOnDetach = false

    private var dragging = false
    /**
     * Empty until the posted setup runs, so any check before then reports nothing.
     */
    var shown = BooleanArray(0)

    init {
        recyclerView.run {
            addOnScrollListener(this@ItemShowDetector)
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {}
                override fun onChildViewDetachedFromWindow(view: View) {
                    if (clearOnDetach) {
                        // takeIf drops NO_POSITION (-1) and any position outside the current
                        // array.
                        val pos = getChildLayoutPosition(view).takeIf { it in shown.indices }
                        if (pos != null) {
                            shown[pos] = false
                        }
                    }
                }
            })
        }
        adapter.registerAdapterDataObserver(ItemDataObserver())
        // Runs after the first layout, so the layout manager can report visible positions; it also
        // replaces any flags set earlier.
        recyclerView.post {   // 延迟，使得首次加载的时候，能够曝光。
            shown = BooleanArray(adapter.itemCount)
            checkVisibleItems()
        }
    }


    private fun checkVisibleItems() {
        val layoutManager = recyclerView.layoutManager ?: return
        // Unknown layout managers give -1 to -1, so the loop visits only -1, which fails the
        // indices check.
        val (first, last) = findVisibleRange(layoutManager)

        for (position in first..last) {
            // findViewByPosition can return null, and isVisibleEnough treats null as not visible.
            if (position in shown.indices && !shown[position] && layoutManager.findViewByPosition(position).isVisibleEnough()) {
                shown[position] = true
                onShow(position)
            }
        }
    }

    private fun findVisibleRange(layoutManager: RecyclerView.LayoutManager): Pair<Int, Int> = when (layoutManager) {
        is GridLayoutManager -> layoutManager.run {
            findFirstVisibleItemPosition() to findLastVisibleItemPosition()
        }

        is LinearLayoutManager -> layoutManager.run {
            findFirstVisibleItemPosition() to findLastVisibleItemPosition()
        }

        is StaggeredGridLayoutManager -> {
            // Takes the smallest first position and the largest last position across spans, e.g.
            // starts [4,3] and ends [9,10] give 3 to 10.
            val count = layoutManager.spanCount
            val startArr = IntArray(count)
            val endArr = IntArray(count)
            layoutManager.run {
                findFirstVisibleItemPositions(startArr)
                findLastVisibleItemPositions(endArr)
            }
            var p1 = startArr[0]
            var p2 = endArr[0]

            for (i in 1..<count) {
                if (p1 > startArr[i]) {
                    p1 = startArr[i]
                }
            }
            for (i in 1..<count) {
                if (p2 < endArr[i]) {
                    p2 = endArr[i]
                }
            }
            p1 to p2
        }

        else -> -1 to -1
    }


    private fun View?.isVisibleEnough(): Boolean {
        return this?.run {
            val visibleRect = Rect()
            val isVisible = getLocalVisibleRect(visibleRect)
            // A false result means no part of the view is on screen.
            if (!isVisible) return@run false

            val itemHeight = height.toDouble()
            val itemWidth = width.toDouble()
            val l = visibleRect.left.toDouble()
            val t = visibleRect.top.toDouble()
            val r = visibleRect.right.toDouble()
            val b = visibleRect.bottom.toDouble()

            // Example: width 200 with visible left 50 gives (200-50)/200 = 0.75, or 75, which
            // passes; height 100 with visible bottom 40 gives 40, which fails.
            val visibleRatio = when {
                // 这里其实只判断了上下左右有一个方向可见，并没有覆盖各种情况
                l != 0.0 -> (itemWidth - l) / itemWidth
                r != itemWidth -> r / itemWidth
                t != 0.0 -> (itemHeight - t) / itemHeight
                b != itemHeight -> b / itemHeight
                else -> 1.0
            }
            visibleRatio * 100 >= visibilityThreshold
        } ?: false
    }

    /**
     * Visible items fire onShow again straight away, because the check follows the clear.
     */
    fun resetShown() {
        shown.fill(false)
        checkVisibleItems()
    }

    private inner class ItemDataObserver : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            // A full reset: every visible item is reported again.
            shown = BooleanArray(adapter.itemCount)
            checkVisibleItems()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            // Before the posted setup sizes shown, there are no flags to update.
            if (shown.isEmpty()) return
            // Changed items count as new, so visible ones are reported again.
            shown.fill(false, positionStart, positionStart + itemCount)
            checkVisibleItems()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // New slots start false. Example: size 5, insert 2 at 3 gives size 7, with old flags 3
            // and 4 moved to 5 and 6.
            val data = BooleanArray(shown.size + itemCount)
            System.arraycopy(shown, 0, data, 0, positionStart)

            System.arraycopy(shown, positionStart, data, positionStart + itemCount, shown.size - positionStart)
            shown = data
            checkVisibleItems()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            if (fromPosition == toPosition || shown.isEmpty()) {
                return
            }
            val direction = toPosition.compareTo(fromPosition)

            // 逐位交换，把 fromPosition 的曝光状态移到 toPosition
            var previous = fromPosition
            // Swaps shift the from flag one step at a time. Example: from 1 to 3 turns [a,b,c,d]
            // into [a,c,d,b], and the first swap is with itself.
            for (position in IntProgression.fromClosedRange(fromPosition, toPosition, direction)) {
                val before = shown[previous]
                shown[previous] = shown[position]
                shown[position] = before
                previous = position
            }
            checkVisibleItems()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            if (shown.isEmpty()) return
            // Example: size 7, remove 2 at 1 keeps flag 0 and shifts flags 3..6 to 1..4, giving
            // size 5.
            val data = BooleanArray(shown.size - itemCount)
            System.arraycopy(shown, 0, data, 0, positionStart)
            System.arraycopy(shown, positionStart + itemCount, data, positionStart, shown.size - positionStart - itemCount)
            shown = data
            checkVisibleItems()
        }

    }

    // RecyclerView.OnScrollListener
    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
        // Only the DRAGGING state sets this; settling and idle clear it.
        dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkVisibleItems()
        }
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (!pauseOnScroll || dragging) {
            checkVisibleItems()
        }
    }

}
