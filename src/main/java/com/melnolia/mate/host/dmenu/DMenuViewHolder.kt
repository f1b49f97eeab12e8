/*
 * Looks up every row view once when the holder is built, so binding code only sets values on these
 * fields, and forwards drag-state changes to the callbacks passed in.
 */
package com.melnolia.mate.host.dmenu

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.host.R
import com.solrovia.swipe.SwipeMenuLayout
import touch.ItemTouchHelperViewHolder

/**
 * Row holder for a swipeable, draggable menu. The ItemTouchHelperViewHolder callbacks only forward to lambdas
 * supplied by whoever creates it.
 */
class DMenuViewHolder(itemView: View, val onItemSelected: () -> Unit, val onItemClear: () -> Unit) :
    RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
    /**
     * requireViewById throws IllegalArgumentException for an id missing from the inflated layout,
     * so a layout without any of these eight views fails when the holder is created rather than at
     * bind time.
     */
    val swipeLayout = itemView.requireViewById<SwipeMenuLayout>(R.id.swipeLayout)
    val sortView = itemView.requireViewById<TextView>(R.id.tvSort)
    val titleView = itemView.requireViewById<TextView>(R.id.tvTitle)
    val priceView = itemView.requireViewById<TextView>(R.id.tvPrice)
    val numView = itemView.requireViewById<TextView>(R.id.tvNum)
    val giftImage = itemView.requireViewById<ImageView>(R.id.ivGift)
    val deleteLayout = itemView.requireViewById<FrameLayout>(R.id.flDelete)
    val dragLayout = itemView.requireViewById<FrameLayout>(R.id.flDrag)

    /**
     * Here onItemSelected names the lambda property, not this method, so invoke() runs the
     * creator's callback instead of recursing; onItemClear below works the same way.
     */
    override fun onItemSelected() {
        onItemSelected.invoke()
    }

    override fun onItemClear() {
        onItemClear.invoke()
    }
}
