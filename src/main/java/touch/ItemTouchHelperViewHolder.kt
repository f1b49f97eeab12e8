package touch

/**
 * A row that reacts to being picked up and dropped by an ItemTouchHelper.
 */
interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
