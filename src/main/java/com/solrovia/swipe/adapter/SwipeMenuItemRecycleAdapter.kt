package com.solrovia.swipe.adapter

import androidx.recyclerview.widget.RecyclerView
import com.solrovia.swipe.SwipeMenuLayout

/**
 * RecyclerView adapter whose rows hold a [SwipeMenuLayout]: a recycled row comes back closed.
 */
abstract class SwipeMenuItemRecycleAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /** The swipe layout of [holder]'s row, or null for a row without one. */
    abstract fun getSwipeMenuLayout(holder: VH): SwipeMenuLayout?

    override fun onBindViewHolder(holder: VH, position: Int) {
        getSwipeMenuLayout(holder)?.close()
    }
}
