/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter: rows that implement
 * ItemTouchHelperViewHolder may move up or down, and each move goes to adapter.onItemMove with
 * binding-adapter positions. When a drag starts, the row's onItemSelected runs. After the helper
 * resets the row, its onItemClear runs, so the row can style itself for the drag.
 */
package com.melnolia.mate.res.widget.rev.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import drag.ItemTouchHelperAdapter
import touch.ItemTouchHelperViewHolder

/**
 * Vertical drag-to-sort for rows that implement [ItemTouchHelperViewHolder]; the drag starts from the row's own
 * handle (ItemTouchHelper.startDrag), swiping is left to the row.
 */
class SimpleItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    /**
     * Other rows get no flags, so they can be neither dragged nor swiped.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is ItemTouchHelperViewHolder) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Dropping over a row without the interface is refused, so a dragged row trades places
        // only with sortable rows.
        if (target !is ItemTouchHelperViewHolder) return false
        return adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
    }
}
