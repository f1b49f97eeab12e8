/*
 * Shows the selectable gift items and reports taps to a listener with the position and the gift.
 * The caller fills the list with setItems or addItems and marks selection with setItemSelected.
 * The adapter never changes selection on a tap; it only plays a scale animation and forwards the
 * click.
 */
package com.melnolia.mate.chat.gift.adapter

import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.account.UserManager
import app.anim2.ElasticInterpolator
import app.common.ResourceUtils
import app.image.ImageSize
import app.scope2.viewInflater
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.LayoutGiftListItemViewBinding
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import app.click.DebouncedClickListener

class GiftListAdapter : RecyclerView.Adapter<GiftListAdapter.GiftListItemViewHolder>() {

    /**
     * Invoked after the tap animation starts; when it is null, taps only animate.
     */
    var listener: ((position: Int, gift: Gift) -> Unit)? = null
    val items: MutableList<GiftItem> = mutableListOf()

    fun addItems(list: List<GiftItem>) {
        // Notifies only the appended range: with 5 items and 3 new ones, positions 5 to 7 are
        // inserted.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Returns null for any index outside the list, such as the -1 that bindingAdapterPosition
     * gives for a holder that is no longer bound, so such taps are ignored.
     */
    private fun getItem(position: Int): GiftItem? {
        return if (position in items.indices) {
            items[position]
        } else null
    }

    override fun onBindViewHolder(holder: GiftListItemViewHolder, position: Int) {
        getItem(position)?.run {
            holder.binding.let {
                it.root.isSelected = isSelected
                // Noble gifts show a lock unless the user's noble status is active; other gifts
                // never show it.
                if (gift.isNobleGift) {
                    it.ivLock.visibility = if (UserManager.isNobleActive()) View.GONE else View.VISIBLE
                } else {
                    it.ivLock.visibility = View.GONE
                }
                it.ivGift.loadImageSimple(
                    gift.iconUrl,
                    placeholder = R.drawable.icon_placeholder,
                    size = ImageSize.M,
                )
                it.tvName.text = gift.giftName
                // Keeps the name selected, which a TextView needs in order to run marquee
                // scrolling.
                it.tvName.isSelected = true
                // A missing price counts as 0 and is passed both to choose the plural form and as
                // the format argument.
                val price = gift.diamondsPrice ?: 0
                it.tvPrice.text = ResourceUtils.getQuantityString(R.plurals.spend_much_diamond_text, price, price)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftListItemViewHolder {
        val itemBinding =
            LayoutGiftListItemViewBinding.inflate(
                parent.viewInflater,
                parent,
                false,
            )
        val holder = GiftListItemViewHolder(itemBinding)
        // One listener is set per holder, and it reads the position at tap time so it stays
        // correct after items move.
        itemBinding.root.setOnClickListener(DebouncedClickListener {
            val position = holder.bindingAdapterPosition
            getItem(position)?.let { item ->
                onItemClicked(holder, position, item)
            }
        })
        return holder
    }

    private fun onItemClicked(holder: GiftListItemViewHolder, position: Int, item: GiftItem) {
        val binding = holder.binding
        // Clearing the animation first makes a repeated tap restart it from the beginning.
        binding.ivGift.clearAnimation()
        binding.ivGift.startAnimation(
            AnimationUtils.loadAnimation(binding.root.context, R.anim.scale_gift_selected)
                .apply { interpolator = ElasticInterpolator() },
        )
        listener?.invoke(position, item.gift)
    }

    fun setItemSelected(index: Int, selected: Boolean) {
        // Out-of-range indexes are ignored without any notify.
        if (index in items.indices) {
            items[index].isSelected = selected
            notifyItemChanged(index)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<GiftItem>?) {
        items.clear()
        // A null or empty list leaves the adapter empty.
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class GiftListItemViewHolder(val binding: LayoutGiftListItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
