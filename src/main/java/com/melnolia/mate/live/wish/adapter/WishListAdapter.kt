/*
 * Shows wish items as fixed-width cells, where each cell is either an "add" slot when the item has
 * no gift, or the gift's icon, name, price, progress and counts. Click handlers are attached once
 * per view holder when it is created. At click time each handler looks up the holder's current
 * layout position in `items`, ignores the click if nothing is there, and otherwise passes the
 * position and item to `listener`. `setItems` replaces the whole list and redraws everything,
 * while `updateItem` swaps one entry and redraws only that cell.
 */
package com.melnolia.mate.live.wish.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setWidth
import app.scope2.viewInflater
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutWishItemViewBinding
import com.melnolia.mate.live.wish.model.WishListItem
import app.click.DebouncedClickListener

class WishListAdapter : RecyclerView.Adapter<WishListAdapter.WishItemViewHolder>() {
    private val items = mutableListOf<WishListItem>()
    // Width of one item in a three-column row
    private val itemWidth = (ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.dp_54)) / 3
    var listener: Listener? = null

    interface Listener {
        fun onRemoveClick(position: Int, item: WishListItem)
        fun onSendGiftClick(position: Int, item: WishListItem)
        fun onItemClick(position: Int, item: WishListItem)
    }

    class WishItemViewHolder(val binding: LayoutWishItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WishItemViewHolder {
        val binding = LayoutWishItemViewBinding.inflate(parent.viewInflater, parent, false)
        /**
         * Forces every inflated cell to the shared width, so the cells do not size themselves from
         * their layout.
         */
        binding.root.setWidth(itemWidth)
        val holder = WishItemViewHolder(binding)


        binding.flWishRemove.setOnClickListener(DebouncedClickListener {
            // The position is read when the click happens, not when the holder is made, because a
            // recycled holder shows different items over time. `getOrNull` drops the click when
            // the position is -1 or past the end of the list.
            val pos = holder.layoutPosition
            items.getOrNull(pos)?.let {
                listener?.onRemoveClick(pos, it)
            }
        })
        binding.stvSendGift.setOnClickListener(DebouncedClickListener(150L) { view ->
            val pos = holder.layoutPosition
            items.getOrNull(pos)?.let {
                // `performHapticFeedback` is called only on API 23 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
                listener?.onSendGiftClick(pos, it)
            }
        })
        binding.root.setOnClickListener(DebouncedClickListener {
            val pos = holder.layoutPosition
            items.getOrNull(pos)?.let {
                listener?.onItemClick(pos, it)
            }
        })
        return holder
    }

    /**
     * The whole list may change, so every row is redrawn instead of computing a diff.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<WishListItem>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, item: WishListItem) {
        // An index outside the list is ignored without any error or redraw.
        if (position < 0 || position >= items.size) {
            return
        }
        items[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int) = items.getOrNull(position)

    override fun onBindViewHolder(
        holder: WishItemViewHolder,
        position: Int
    ) {
        val item = getItem(position) ?: return
        val binding = holder.binding
        val gift = item.wishGiftVO
        // No gift means an empty slot, so the remove button and the done badge are hidden.
        if (gift == null) {
            binding.clWishDone.isVisible = false
            binding.flWishRemove.isVisible = false
            binding.wishAddLayout.isVisible = true
            binding.wishContentLayout.isVisible = false
        } else {
            val progress = item.progress
            // Progress is a fraction: any value of 1f or more shows the done badge.
            binding.clWishDone.isVisible = progress >= 1f
            binding.flWishRemove.isVisible = item.isEditMode
            binding.wishAddLayout.isVisible = false
            binding.wishContentLayout.isVisible = true

            binding.ivGift.loadImageSimple(gift.iconUrl, R.drawable.icon_placeholder, ImageSize.M)
            binding.tvGiftName.text = gift.giftName ?: ""
            // A null price becomes 0, and that 0 both picks the plural form and is the number
            // shown.
            val diamonds = gift.diamondsPrice ?: 0
            binding.tvDiamonds.text = ResourceUtils.getQuantityString(
                R.plurals.spend_much_diamond_text,
                diamonds,
                diamonds
            )
            // Truncates the fraction to a percent, for example 0.456 becomes 45.
            binding.pbProgress.setProgress((progress * 100).toInt())
            val needCount = item.needGiftCount ?: 0
            val haveCount = item.haveGiftCount ?: 0
            // The shown count is capped at the target, for example have 7 and need 5 shows "5+",
            // while have 3 and need 5 shows "3".
            binding.tvHaveCount.text = if (haveCount > needCount) {
                "${needCount}+"
            } else {
                "$haveCount"
            }
            binding.tvNeedCount.text = "$needCount"
            binding.stvSendGift.isVisible = item.isSendGiftVisible
        }
    }
}
