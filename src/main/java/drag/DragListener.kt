package drag

import androidx.recyclerview.widget.RecyclerView

/**
 * A screen with a drag-sorted list: starts a row's drag and submits the order when it ends.
 */
interface DragListener {
    fun startDrag(viewHolder: RecyclerView.ViewHolder)
    fun submitMenuOrder()
}
