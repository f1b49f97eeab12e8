/*
 * Shows a gift wall's settings as a list in which each entry is either an add tile or a gift row,
 * and the entry's isAdd flag picks the layout. Lists are submitted through ListAdapter, and
 * diffCallback decides which rows are kept, moved or rebound. Gift rows show an icon, a name, a
 * diamond price and a progress text built from count and finishCount. Tapping a row or its delete
 * button passes the row's current adapter position and its item to the two listener fields, while
 * the add tile passes a null item.
 */
package com.melnolia.mate.live.wish.adapter

import android.view.ViewGroup
import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.ItemGiftwallSettingBinding
import com.melnolia.mate.live.databinding.ItemGiftwallSettingEmptyBinding
import com.melnolia.mate.live.wish.model.GiftWallUseItemData
import app.image.ImageSize
import app.image.loadImageSimple
import app.common.ResourceUtils
import app.scope2.viewInflater
import app.scope2.setOnThrottledClickListener

class GiftWallSettingAdapter :
    ListAdapter<GiftWallUseItemData, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Called on a tap of any row; the item is null when the add tile was tapped.
     */
    var itemClickListener: ((Int, GiftWallUseItemData?) -> Unit)? = null
    /**
     * Called only from a gift row's delete button, never from the add tile.
     */
    var deleteClickListener: ((Int, GiftWallUseItemData?) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return getItem(position).run {
            if (isAdd) TYPE_ADD else TYPE_GIFT
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        // getItemViewType only returns TYPE_ADD or TYPE_GIFT, so TYPE_ADD falls to the else branch
        // and gets the empty layout.
        TYPE_GIFT -> VH(ItemGiftwallSettingBinding.inflate(parent.viewInflater, parent, false))
        else -> EmptyVH(ItemGiftwallSettingEmptyBinding.inflate(parent.viewInflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bindingIndex = holder.bindingAdapterPosition
        val item = getItem(bindingIndex)
        when (holder) {
            is EmptyVH -> {
                holder.binding.root.setOnThrottledClickListener {
                    // The position is read when the tap happens, not at bind time, so it still
                    // matches if rows shifted after binding.
                    itemClickListener?.invoke(holder.bindingAdapterPosition, null)
                }
            }

            is VH -> {
                holder.bind(item)
                holder.binding.root.setOnThrottledClickListener {
                    // The item is the one captured at bind time, while the index is read when the
                    // tap happens.
                    itemClickListener?.invoke(holder.bindingAdapterPosition, item)
                }
                holder.binding.deleteButton.setOnThrottledClickListener {
                    deleteClickListener?.invoke(holder.bindingAdapterPosition, item)
                }
            }
        }
    }

    /**
     * Holds one gift row; bind fills its views but sets no click listeners, which onBindViewHolder
     * attaches.
     */
    class VH(val binding: ItemGiftwallSettingBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: GiftWallUseItemData) {
            binding.gift.loadImageSimple(item.giftInfo?.iconUrl, size = ImageSize.S)
            binding.giftName.text = item.giftInfo?.giftName
            // A missing gift or price shows as 0, and that same number is the quantity that picks
            // the plural form.
            val diamond = item.giftInfo?.diamondsPrice ?: 0
            binding.diamond.text =
                ResourceUtils.getQuantityString(
                    com.belrovio.res.R.plurals.spend_much_diamond_text, diamond, diamond
                )
            // Both counts are formatted into the string, and the result is then parsed as HTML so
            // that markup in the string resource shows as styled text.
            binding.progress.text = ResourceUtils.getString(
                R.string.text_giftwall_progress,
                item.count, item.finishCount
            ).parseAsHtml()
        }
    }

    class EmptyVH(val binding: ItemGiftwallSettingEmptyBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_GIFT = 2
        val diffCallback = object : DiffUtil.ItemCallback<GiftWallUseItemData>() {
            override fun areItemsTheSame(
                oldItem: GiftWallUseItemData,
                newItem: GiftWallUseItemData
            ): Boolean {
                // Two add tiles count as the same item when their position fields match.
                if (oldItem.isAdd && newItem.isAdd && oldItem.position == newItem.position) {
                    return true
                }

                // Otherwise an entry is the same item only when it has a gift, the gift ids match
                // and finishCount matches. For example, giftId 7 with finishCount 10 changed to 20
                // is treated as one row removed and a new one inserted, not as a rebind. An old
                // entry with no giftInfo never matches here.
                return (oldItem.giftInfo != null
                        && oldItem.giftInfo?.giftId == newItem.giftInfo?.giftId
                        && oldItem.finishCount == newItem.finishCount)
            }

            override fun areContentsTheSame(
                oldItem: GiftWallUseItemData,
                newItem: GiftWallUseItemData
            ): Boolean {
                if (oldItem.isAdd && newItem.isAdd && oldItem.position == newItem.position) {
                    return true
                }

                // Besides the identity fields, only count and iconUrl are compared, so these are
                // the changes that make an existing row rebind.
                return (oldItem.giftInfo != null
                        && oldItem.giftInfo?.giftId == newItem.giftInfo?.giftId
                        && oldItem.finishCount == newItem.finishCount
                        && oldItem.count == newItem.count
                        && oldItem.giftInfo?.iconUrl == newItem.giftInfo?.iconUrl)

            }
        }
    }
}
