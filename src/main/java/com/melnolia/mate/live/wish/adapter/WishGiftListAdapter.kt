/*
 * Shows a read-only list of wish gifts, each cell with the gift icon and a quantity text made from
 * giveGiftCount. setWishGifts replaces the whole list, and no click handlers are set.
 */
package com.melnolia.mate.live.wish.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.WishGiftInfo
import com.melnolia.mate.live.databinding.LayoutWishGiftItemViewBinding
import app.image.ImageSize
import app.image.loadImageSimple
import app.common.ResourceUtils
import app.scope2.viewInflater

class WishGiftListAdapter : RecyclerView.Adapter<WishGiftListAdapter.WishGiftItemViewHolder>() {

    private val wishGifts: MutableList<WishGiftInfo> = mutableListOf()

    override fun onBindViewHolder(holder: WishGiftItemViewHolder, position: Int) {
        // A position outside the list binds nothing, so the holder's views keep whatever they
        // showed before.
        getWishGift(position)?.let {
            with(holder.binding) {
                ivIcon.loadImageSimple(
                    url = it.iconUrl,
                    placeholder = R.drawable.icon_placeholder,
                    size = ImageSize.M
                )
                // giveGiftCount is passed as the format argument of the quantity string.
                tvQuantity.text = ResourceUtils.getString(
                    R.string.text_gift_quantity,
                    it.giveGiftCount
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishGiftItemViewHolder {
        val viewHolder = WishGiftItemViewHolder(
            LayoutWishGiftItemViewBinding.inflate(
                parent.viewInflater,
                parent,
                false
            )
        )
        return viewHolder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setWishGifts(newWishGifts: List<WishGiftInfo>?) {
        // Passing null empties the list; every row is redrawn because no diff is computed.
        wishGifts.clear()
        newWishGifts?.let { wishGifts.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return wishGifts.size
    }

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    fun getWishGift(position: Int): WishGiftInfo? {
        return wishGifts.getOrNull(position)
    }

    class WishGiftItemViewHolder(val binding: LayoutWishGiftItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

}
