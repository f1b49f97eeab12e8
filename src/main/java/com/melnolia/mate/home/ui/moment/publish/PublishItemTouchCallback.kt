/*
 * Lets the user long-press and drag image cells of the publish grid in any of the four directions,
 * handing each move step to the adapter's onItemMove. Other view holders get no drag flags, so
 * they cannot be moved, and swiping is disabled entirely.
 */
package com.melnolia.mate.home.ui.moment.publish

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.home.ui.moment.publish.adapter.holder.ImageViewHolder
import app.touch.ItemTouchAdapter

class PublishItemTouchCallback(
    private val adapter: ItemTouchAdapter,
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        // Only image items can be dragged.
        val dragFlags = if (viewHolder is ImageViewHolder) {
            ItemTouchHelper.UP or
                    ItemTouchHelper.DOWN or
                    ItemTouchHelper.LEFT or
                    ItemTouchHelper.RIGHT
        } else {
            0
        }
        // Swipe flags are 0, so no swipe direction is allowed for any item.
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Both positions come from bindingAdapterPosition. The adapter's Boolean result tells
        // ItemTouchHelper whether the step was applied.
        return adapter.onItemMove(
            fromPosition = viewHolder.bindingAdapterPosition,
            toPosition = target.bindingAdapterPosition,
        )
    }

    /**
     * Not reached, since swiping is disabled and no swipe flags are set.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false
}
