package app.touch

/**
 * An adapter whose items can be dragged to another position (ItemTouchHelper callbacks).
 */
interface ItemTouchAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
