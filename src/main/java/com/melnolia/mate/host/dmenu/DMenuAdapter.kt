/*
 * Backs the menu list with a mixed list in which DMenu entries render as swipeable menu rows and
 * any other entry renders as the add row. The activity fills it through setItems and reads it
 * through data. The touch helper callback reorders it through onItemMove. Rows report clicks, drag
 * starts and drag ends back through itemClickListener and dragListener. Row numbers come from
 * position, so both rows are rebound with a payload after each move.
 */
package com.melnolia.mate.host.dmenu

import drag.DragListener
import drag.ItemTouchHelperAdapter
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.image.ImageSize
import app.image.loadImageSimple
import app.logging.Logger
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.DMenu
import com.solrovia.swipe.SwipeMenuLayout
import com.solrovia.swipe.adapter.SwipeMenuItemRecycleAdapter
import java.util.Collections

internal class DMenuAdapter : SwipeMenuItemRecycleAdapter<ViewHolder>(),
  ItemTouchHelperAdapter {
  /**
   * ADD/DEL
   */
  var itemClickListener: ((Int, Any?) -> Unit)? = null

  /**
   * Backing list exposed read-only as data; only setItems, onItemDismiss and onItemMove change it.
   */
  private val items: MutableList<Any> = mutableListOf<Any>()

  val data: List<Any>
    get() = items

  /**
   * 排序拖动
   */
  var dragListener: DragListener? = null
  override fun onItemDismiss(position: Int) {
    Logger.e("DMenuAdapter", "onItemDismiss $position")
    items.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
    Logger.e("DMenuAdapter", "onItemMove f=$fromPosition to=$toPosition")
    // Swaps the two entries, then notifies the move and rebinds both positions with a payload. For
    // example, moving 0 to 1 swaps A and B, and both labels are renumbered.
    Collections.swap(items, fromPosition, toPosition)
    notifyItemMoved(fromPosition, toPosition)
    // A non-empty payload routes to the three-argument onBindViewHolder, which rewrites only
    // sortView.
    notifyItemChanged(fromPosition, items[fromPosition])
    notifyItemChanged(toPosition, items[toPosition])
    return true
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    if (holder is DMenuViewHolder) {
      val menu = items[holder.bindingAdapterPosition] as DMenu
      // The shown number is position + 1, so the first row reads 1, matching serialNo in the
      // activity's submitMenuOrder.
      holder.sortView.text = (position + 1).toString()
      holder.titleView.text = menu.title.toString()
      holder.priceView.text = "${menu.totalValue}"
      holder.numView.text = "x${menu.giftNum} "
      holder.giftImage.loadImageSimple(menu.mtGiftVO?.iconUrl, size = ImageSize.S, fitCenter = true)
      holder.deleteLayout.setOnThrottledClickListener {
        itemClickListener?.invoke(DMenuAdapter.VIEW_TYPE_MENU, menu)
      }
      // Returning false leaves the long press unconsumed after the drag starts.
      holder.dragLayout.setOnLongClickListener {
        dragListener?.startDrag(holder)
        false
      }
    } else if (holder is DMenuAddViewHolder) {
      holder.itemView.setOnThrottledClickListener {
        itemClickListener?.invoke(DMenuAdapter.VIEW_TYPE_ADD, null)
      }
    }
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
    super.onBindViewHolder(holder, position, payloads)
    // With a payload only the sort number is refreshed; an empty payload adds nothing here.
    if (payloads.isNotEmpty()) {
      when (holder) {
        is DMenuViewHolder -> {
          holder.sortView.text = (position + 1).toString()
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val holder = when (viewType) {
      VIEW_TYPE_MENU -> {
        // Dropping a row calls onItemClear, which submits the new order through the drag listener;
        // selection does nothing.
        DMenuViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_host_dmenu, parent, false),
          onItemSelected = {},
          onItemClear = {
            dragListener?.submitMenuOrder()
          }
        )
      }

      else -> {
        DMenuAddViewHolder(
          LayoutInflater.from(parent.context)
            .inflate(R.layout.item_host_dmenu_add, parent, false)
        )
      }
    }
    return holder
  }

  /**
   * Any non-DMenu entry, such as the Int the activity appends, becomes the add row.
   */
  override fun getItemViewType(position: Int) = when (items[position]) {
    is DMenu -> VIEW_TYPE_MENU
    else -> VIEW_TYPE_ADD
  }

  override fun getItemCount(): Int = items.size
  override fun getSwipeMenuLayout(holder: ViewHolder): SwipeMenuLayout? {
    // Only menu rows have a swipe layout; the add row yields null.
    return (holder as? DMenuViewHolder)?.swipeLayout
  }

  /**
   * 重置初始值
   */
  @SuppressLint("NotifyDataSetChanged")
  fun setItems(dataList: List<Any>) {
    // Replaces every entry and redraws the whole list.
    items.clear()
    items.addAll(dataList)
    notifyDataSetChanged()
  }

  companion object {
    const val VIEW_TYPE_MENU = 1
    const val VIEW_TYPE_ADD = 2
  }
}
