/*
 * Keeps its own list of Gift objects and shows each as a cell with an icon, a name and a diamond
 * price. A disabled gift's cell is grayed out and shadowed. Taps go to one listener set per holder
 * at creation, which plays a selection animation and reports the index and gift through
 * onItemClickListener. The selected look comes only from each Gift's isSelected, which callers
 * change through setGiftSelected; a tap alone never changes it.
 */
package com.melnolia.mate.live.wish.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.anim2.ElasticInterpolator
import app.click.DebouncedClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.databinding.LayoutSelectGiftItemViewBinding
import app.image.ImageSize
import app.image.loadImageSimple
import app.common.ResourceUtils
import app.scope2.viewInflater
import app.scope2.setGrayscale

class SelectGiftAdapter : RecyclerView.Adapter<SelectGiftAdapter.SelectGiftItemViewHolder>() {

    private val gifts: MutableList<Gift> = mutableListOf()
    var onItemClickListener: ((Int, Gift) -> Unit)? = null

    fun addGifts(newGifts: List<Gift>) {
        gifts.addAll(newGifts)
        // New items start at the old size. For example, 10 gifts plus 5 new ones gives a size of
        // 15 and an insert of 5 at index 10.
        notifyItemRangeInserted(gifts.size - newGifts.size, newGifts.size)
    }

    /**
     * Returns null for positions outside the list, so a stale position is ignored instead of
     * throwing.
     */
    private fun getGift(position: Int): Gift? {
        return gifts.getOrNull(position)
    }

    override fun onBindViewHolder(holder: SelectGiftItemViewHolder, position: Int) {
        val currentGift = getGift(position)
        currentGift?.run {
            with(holder.binding) {
                // The selected look is drawn from isSelected on the root view, while a disabled
                // gift also gets a shadow overlay and a grayscale icon.
                root.isEnabled = currentGift.isEnabled
                root.isSelected = currentGift.isSelected
                shadowView.isVisible = !currentGift.isEnabled
                ivGift.setGrayscale(!currentGift.isEnabled)
                ivGift.loadImageSimple(
                    url = iconUrl,
                    placeholder = R.drawable.icon_placeholder,
                    size = ImageSize.M
                )
                tvName.text = giftName
                tvName.isSelected = true
                (diamondsPrice ?: 0).let { n ->
                    tvPrice.text =
                        ResourceUtils.getQuantityString(
                            R.plurals.spend_much_diamond_text,
                            n, n
                        )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectGiftItemViewHolder {
        val viewHolder = SelectGiftItemViewHolder(
            LayoutSelectGiftItemViewBinding.inflate(
                parent.viewInflater,
                parent,
                false
            )
        ).apply {
            // Set once per holder; layoutPosition is read at tap time, so a recycled holder
            // reports the gift it shows now.
            binding.root.setOnClickListener(DebouncedClickListener {
                val index = this.layoutPosition
                getGift(index)?.let {
                    notifySelected(this, index, it)
                }
            })
        }
        return viewHolder
    }

    private fun notifySelected(
        holder: SelectGiftItemViewHolder,
        selectedIndex: Int,
        data: Gift
    ) {
        data.apply {
            holder.binding.apply {
                // Clearing first restarts the bounce when the same cell is tapped again while its
                // animation is still running.
                ivGift.clearAnimation()
                ivGift.startAnimation(
                    AnimationUtils
                        .loadAnimation(root.context, R.anim.scale_gift_selected)
                        .apply {
                            interpolator = ElasticInterpolator()
                        }
                )
                // Selection is not changed here; only the listener is told.
                onItemClickListener?.invoke(selectedIndex, data)
            }
        }
    }

    /**
     * Only the given index changes, so clearing a previously selected gift needs its own call. An
     * index outside the list does nothing.
     */
    fun setGiftSelected(index: Int, selected: Boolean) {
        gifts.getOrNull(index)?.apply {
            isSelected = selected
            notifyItemChanged(index)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceGifts(newGifts: List<Gift>?) {
        // A null list empties the adapter; every row is redrawn because old and new items are not
        // compared.
        gifts.clear()
        newGifts?.let { gifts.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    class SelectGiftItemViewHolder(val binding: LayoutSelectGiftItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

}
