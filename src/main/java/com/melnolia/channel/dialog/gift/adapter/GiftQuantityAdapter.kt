/*
 * Binds gift quantity choices to RecyclerView rows showing a number and a description, with each
 * row's background shaped by its place in the list. setItems replaces the whole list and rebinds
 * every row. A debounced tap reports the position and the GiftNumBean to onItemClick. No selection
 * state is kept here.
 */
package com.melnolia.channel.dialog.gift.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.RevItemGiftNumBinding
import app.live2.GiftNumBean
import app.common.ResourceUtils
import app.scope2.viewInflater

class GiftQuantityAdapter : RecyclerView.Adapter<GiftQuantityAdapter.GiftNumberItemViewHolder>() {

    class GiftNumberItemViewHolder(val binding: RevItemGiftNumBinding) : RecyclerView.ViewHolder(binding.root)

    private val items: MutableList<GiftNumBean> = ArrayList()
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<GiftNumBean>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    var onItemClick: ((Int, GiftNumBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftNumberItemViewHolder {
        val holder = RevItemGiftNumBinding.inflate(parent.viewInflater, parent, false).run {
            GiftNumberItemViewHolder(this)
        }
        // The listener is attached once per holder and resolves the position when clicked, so
        // recycled holders report their current row.
        holder.binding.root.setOnClickListener(
            DebouncedClickListener {
                val position = holder.bindingAdapterPosition
                getItemAt(position)?.let {
                    onItemClick?.invoke(position, it)
                }

            }
        )

        return holder
    }

    override fun onBindViewHolder(holder: GiftNumberItemViewHolder, position: Int) {
        val item = getItemAt(position)
        item ?: return

        holder.binding.apply {
            tvNum.text = "${item.num}"
            tvDesc.text = ResourceUtils.getString(item.text)
            // With three items, positions 0, 1 and 2 get the top, center and bottom shapes. A
            // single item matches the first branch and gets only the top shape.
            when (position) {
                0 -> root.setBackgroundResource(R.drawable.shape_gitnum_top_radius)
                // The last index is evaluated at bind time, so an already bound row keeps its old
                // shape until it is rebound.
                items.size - 1 -> root.setBackgroundResource(R.drawable.shape_gitnum_bottom_radius)
                else -> root.setBackgroundResource(R.drawable.shape_gitnum_center_radius)
            }
        }
    }

    /**
     * A -1 or stale position returns null, so binding and clicking skip it.
     */
    private fun getItemAt(position: Int): GiftNumBean? {
        return if (position in items.indices) items[position] else null
    }
}
