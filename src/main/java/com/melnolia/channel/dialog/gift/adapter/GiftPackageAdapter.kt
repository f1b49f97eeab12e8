/*
 * Binds owned gift items to RecyclerView rows showing icon, name, diamond price, count and
 * remaining validity. The list is replaced by setItems or extended by appendItems. Selection lives
 * on each GiftItem and is changed only through setItemSelected, which rebinds that one row. A
 * debounced tap plays an elastic scale on the icon and reports the position and Gift to
 * onItemClick; the tap itself does not change selection.
 */
package com.melnolia.channel.dialog.gift.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.anim2.ElasticInterpolator
import app.click.DebouncedClickListener
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.RevItemPackageBinding
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import app.image.ImageSize
import app.image.loadImage
import app.common.ResourceUtils
import time.TimeFormatter
import app.scope2.viewInflater

class GiftPackageAdapter : RecyclerView.Adapter<GiftPackageAdapter.GiftPackageItemViewHolder>() {

    class GiftPackageItemViewHolder(val binding: RevItemPackageBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val items: MutableList<GiftItem> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<GiftItem>?) {
        /**
         * A null argument leaves the list empty.
         */
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun appendItems(items: List<GiftItem>) {
        this.items.addAll(items)
        // The start index is the new size minus the added count, so 10 existing items plus 4
        // appended notify an insertion of 4 rows at index 10.
        notifyItemRangeInserted(this.items.size - items.size, items.size)
    }

    var onItemClick: ((Int, Gift) -> Unit)? = null

    private fun notifyItemClicked(holder: GiftPackageItemViewHolder, position: Int, item: GiftItem) {
        holder.binding.apply {
            // Clearing first lets a repeated tap restart the scale from the beginning.
            iv.clearAnimation()
            iv.startAnimation(AnimationUtils.loadAnimation(root.context, R.anim.scale_gift_selected)
                .apply { interpolator = ElasticInterpolator() })
        }
        onItemClick?.invoke(position, item.gift)
    }

    fun setItemSelected(position: Int, isSelected: Boolean) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), are ignored without
        // notifying.
        if (position in items.indices) {
            items[position].isSelected = isSelected
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftPackageItemViewHolder {
        val binding = RevItemPackageBinding.inflate(parent.viewInflater, parent, false)
        return GiftPackageItemViewHolder(binding).apply {
            binding.root.setOnClickListener(DebouncedClickListener {
                // The position is read at click time and can be -1 while a row is being removed;
                // getItemAt then returns null and the click is dropped.
                val position = bindingAdapterPosition
                getItemAt(position)?.also {
                    notifyItemClicked(this, position, it)
                }
            })
        }

    }


    override fun onBindViewHolder(holder: GiftPackageItemViewHolder, position: Int) {
        val item = getItemAt(position)
        item ?: return

        holder.binding.apply {
            root.isSelected = item.isSelected
            iv.loadImage(item.gift.iconUrl, R.drawable.icon_placeholder, ImageSize.M)
            tvGiftName.text = item.gift.giftName
            // A missing price counts as 0 and serves both to pick the plural form and as its
            // format argument.
            val giftValue = item.gift.diamondsPrice ?: 0
            tvPrice.text = ResourceUtils.getQuantityString(
                R.plurals.spend_much_diamond_text,
                giftValue,
                giftValue
            )
            tvGiftNum.text = ResourceUtils.getString(R.string.how_many_text, item.gift.getGiftCountEx())
            // For a count of 1 or less the label is hidden, though its text is still set.
            tvGiftNum.visibility = if (item.gift.getGiftCountEx() > 1) View.VISIBLE else View.GONE

            // Less than three days left
            if (item.gift.getValidSecondEx() < 3 * 24 * 60 * 60) {
                // The threshold is 259,200 seconds, so 200,000 seconds left takes this colour,
                // while exactly 259,200 takes the other.
                tvTime.setTextColor(ResourceUtils.getColor(R.color.color_c4))
            } else {
                tvTime.setTextColor(ResourceUtils.getColor(R.color.cameraBg))
            }
            // The colour is set for every item, but the time label shows only for validType 1.
            if(item.gift.validType == 1){
                tvTime.visibility = View.VISIBLE
                tvTime.text = TimeFormatter.formatRemaining(root.context,item.gift.getValidSecondEx())
            }else{
                tvTime.visibility = View.GONE
            }

        }
    }

    /**
     * This bounds guard is shared by binding and clicking, so stale or invalid positions yield
     * null instead of throwing.
     */
    private fun getItemAt(position: Int): GiftItem? {
        return if (position in items.indices) items[position] else null
    }
}
