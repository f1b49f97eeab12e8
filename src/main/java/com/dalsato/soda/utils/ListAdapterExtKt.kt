/*
 * Helpers for RecyclerView layout managers and adapters, each acting only on its receiver with no
 * shared state. Diff configs built here compute diffs on the coroutine IO dispatcher's executor.
 * submitListAwait turns the commit callback of submitList into a suspension point, so callers
 * continue once the new list is applied. The scrolling and span helpers do nothing when the layout
 * manager or layout params are not of the expected type.
 */
package com.dalsato.soda.utils

import android.view.View
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.sqrt

fun <T : Any> DiffUtil.ItemCallback<T>.buildAsyncDifferConfig(): AsyncDifferConfig<T> {
    return AsyncDifferConfig.Builder(this)
        .setBackgroundThreadExecutor(Dispatchers.IO.asExecutor())
        .build()
}

/**
 * This wraps the existing lookup instead of replacing it: positions matching range take the whole
 * row, and others keep their earlier span size. spanCount is captured now, so a later change to
 * the manager's span count is not seen here.
 */
fun GridLayoutManager.applyFullSpanRange(range: (Int) -> Boolean) {
    val lookup = spanSizeLookup
    val spanCount = this.spanCount
    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (range(position)) {
                spanCount
            } else {
                lookup.getSpanSize(position)
            }
        }
    }
}

/**
 * Walks the child adapters in order, subtracting each item count until the position falls inside
 * one. With children of 3 and 5 items, position 4 becomes 1 after the first, so the second child
 * is returned. Position 8 or beyond gives null, and so does a negative position, at the first
 * child.
 */
fun ConcatAdapter.findAdapterAt(position: Int): RecyclerView.Adapter<*>? {
    var localPosition = position
    for (adapter in adapters) {
        if (localPosition >= adapter.itemCount) {
            localPosition -= adapter.itemCount
            continue
        }
        return if (localPosition < 0) {
            null
        } else {
            adapter
        }
    }
    return null
}

/**
 * This does nothing unless the layout manager is a LinearLayoutManager, a type that includes
 * GridLayoutManager.
 */
fun RecyclerView.scrollToOffset(position: Int, offset: Int) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
}


fun RecyclerView.ViewHolder.setFullSpan() {
    (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
}

/**
 * Puts the item's top offset pixels below the start edge. An item at top 100 gives dy -100, and
 * with offset 20 it scrolls by 100 - 20 = 80, so the top ends at 20.
 */
fun RecyclerView.smoothScrollToOffset(position: Int, offset: Int) {
    val scroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun onTargetFound(
            targetView: View,
            state: RecyclerView.State,
            action: RecyclerView.SmoothScroller.Action
        ) {
            super.onTargetFound(targetView, state, action)
            val dx: Int = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
            //这里计算y值 主要是计算滑动的距离时需要用到
            val dy: Int = calculateDyToMakeVisible(targetView, LinearSmoothScroller.SNAP_TO_START)
            // The duration comes from the straight-line distance: dx 30 and dy 40 give 50 px, and
            // offset is not counted.
            val distance: Int = sqrt((dx * dx + dy * dy).toDouble()).toInt()
            //时间是根据滑动的距离来设置的
            val time: Int = calculateTimeForDeceleration(distance)
            // When time is 0, the action values set by super.onTargetFound stay in effect.
            if (time > 0) {
                action.update(-dx, -dy - offset, time, mDecelerateInterpolator)
            }
        }
    }
    scroller.setTargetPosition(position)
    layoutManager?.startSmoothScroll(scroller)
}

/**
 * Suspends until the differ commits the list, so code after it sees the new currentList.
 * suspendCoroutine does not react to cancellation while waiting.
 */
suspend fun <T, VH : RecyclerView.ViewHolder> ListAdapter<T, VH>.submitListAwait(list: List<T>?) {
    suspendCoroutine<Unit>{
        submitList(list) {
            it.resume(Unit)
        }
    }
}

/**
 * Out-of-range positions give null instead of throwing.
 */
fun <T> ListAdapter<T, *>.getItemAt(position: Int): T? = currentList.getOrNull(position)

fun <T> ListAdapter<T, *>.isEmpty() = itemCount == 0

fun <T> ListAdapter<T, *>.isNotEmpty() = itemCount != 0

fun <T> ListAdapter<T, *>.copyCurrentList(): List<T> = currentList.toList()

/**
 * Both return a new list separate from the differ's list.
 */
fun <T> ListAdapter<T, *>.getCurrentListSnapshot(): List<T> = currentList.toMutableList()
