package drag

/**
 * An adapter whose rows an ItemTouchHelper moves and swipes away.
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDismiss(position: Int)
}
