/*
 * Lists gift-wall entries in a `RecyclerView`, using each item's `itemType` both to choose a
 * layout and to fill the row. Type 1 gets a title row showing a name and a total. Any other type
 * gets a gift row with name and progress: type 2 also shows the top user's avatar, and type 3
 * shows a status text instead. `setData` replaces the whole list, and gift-row taps go to
 * `itemClickListener`.
 */
package com.melnolia.mate.chat.gift

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImage
import app.scope2.viewInflater
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.LayoutGiftWallItemTitleViewBinding
import com.melnolia.mate.chat.databinding.LayoutGiftWallItemViewBinding
import com.melnolia.mate.live.wish.model.GiftWallUseItemData

class GiftWallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<GiftWallUseItemData>()
    /**
     * Called with the tapped item and the position it was bound at; title rows never call it.
     */
    var itemClickListener: ((GiftWallUseItemData, Int) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // 1: 标题
        return if (viewType == 1) {
            // View type 1 inflates the title layout; every other value, including unknown ones,
            // gets a gift row.
            val binding = LayoutGiftWallItemTitleViewBinding.inflate(
                parent.viewInflater, parent, false
            )
            GiftWallTitleViewHolder(binding)
        } else {
            val binding = LayoutGiftWallItemViewBinding.inflate(
                parent.viewInflater, parent, false
            )
            GiftWallViewHolder(binding)
        }
    }

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears them;
     * `notifyDataSetChanged` rebinds everything.
     */
    fun setData(list: List<GiftWallUseItemData>?) {
        list ?: return
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The item type is returned directly as the view type, so it must match the values
     * `onCreateViewHolder` tests.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    /**
     * The cast holds because both holders created above implement `ViewHolderBinder`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind(items[position], position)
    }

    fun interface ViewHolderBinder {
        fun bind(itemData: GiftWallUseItemData, position: Int)
    }

    inner class GiftWallViewHolder(val binding: LayoutGiftWallItemViewBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind(itemData: GiftWallUseItemData, position: Int) {
            binding.tvGiftName.text = itemData.giftInfo?.giftName
            // Count and finish count fill the progress string, which is then parsed as HTML so
            // markup in the resource renders as styled text.
            var progressText = ResourceUtils.getString(
                R.string.text_giftwall_progress, itemData.count, itemData.finishCount
            )
            val html = HtmlCompat.fromHtml(progressText, 0)
            binding.tvProgress.text = html

            // Holders are recycled, so types 2 and 3 each set both visibilities explicitly rather
            // than relying on the layout defaults.
            if (itemData.itemType == 2) {
                binding.groupUser.visibility = View.VISIBLE
                binding.tvGiftStatus.visibility = View.GONE

                binding.ivHeader.loadImageSimple(
                    itemData.topAvatarUrl, size = ImageSize.Min, allowMemoryCache = true
                )
                binding.ivGift.loadImageSimple(
                    itemData.giftInfo?.iconUrl, size = ImageSize.S, allowMemoryCache = true
                )
            }
            if (itemData.itemType == 3) {
                binding.groupUser.visibility = View.GONE
                binding.tvGiftStatus.visibility = View.VISIBLE

                // Type 3 loads the gift icon with a placeholder drawable, unlike type 2's simple
                // load.
                binding.ivGift.loadImage(
                    itemData.giftInfo?.iconUrl,
                    holderId = R.drawable.icon_live_gift_24,
                    type = ImageSize.S
                )
            }

            // The listener captures `itemData` and `position` at bind time; the debounced wrapper
            // filters rapid repeat taps.
            binding.root.setOnClickListener(DebouncedClickListener {
                itemClickListener?.invoke(itemData, position)
            })
        }

    }

    inner class GiftWallTitleViewHolder(val binding: LayoutGiftWallItemTitleViewBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind(itemData: GiftWallUseItemData, position: Int) {
            // Only type 1 reaches this holder through `onCreateViewHolder`, so the check leaves
            // any other item unbound.
            if (itemData.itemType == 1) {
                binding.tvNum.text = itemData.giftName
                binding.tvTotalNum.text = itemData.giftTotalNum
            }
        }
    }
}
