/*
 * Shows menu entries in a RecyclerView with two row layouts, chosen by each entry's isSelected
 * flag. Normal rows report taps through itemClickListener; selected rows show the total value and
 * gift name and take no taps. Rows are numbered from 1 by adapter position. setItems replaces the
 * whole list and rebinds every row.
 */
package com.melnolia.mate.client.dmenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImage
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.client.R
import com.melnolia.mate.live.api.model.DMenuData

class ClientDMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list every bind reads. Direct changes to it only show after a notify call.
     */
    val items = mutableListOf<DMenuData>()

    /**
     * Receives the row's adapter position at tap time and the entry bound when the row was last
     * bound.
     */
    var itemClickListener: ((Int, DMenuData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_SELECTED) {
            ClientDMenuSelectedViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_client_dmenu_selected,
                    parent,
                    false
                )
            )
        } else {
            ClientDMenuViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_client_dmenu,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Selection decides the view type, so changing isSelected and notifying the adapter rebuilds
     * the row with the other layout.
     */
    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        return if (data.isSelected) {
            VIEW_TYPE_SELECTED
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    /**
     * Only normal rows get a click listener; selected rows are for display only.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[holder.bindingAdapterPosition]
        if (holder is ClientDMenuViewHolder) {
            holder.sortView?.text = "${position + 1}"
            holder.titleView?.text = "${data.data.title}"
            holder.giftNumView?.text = "x${data.data.giftNum} "
            holder.giftImageView?.loadImage(
                data.data.mtGiftVO?.iconUrl, type = ImageSize.S
            )
            holder.itemView.setOnThrottledClickListener {
                itemClickListener?.invoke(holder.bindingAdapterPosition, data)
            }
        } else if (holder is ClientDMenuSelectedViewHolder) {
            holder.sortView?.text = "${position + 1}"
            holder.titleView?.text = "${data.data.title}"
            // The total value is followed by the unit string from resources.
            holder.priceView?.text =
                "${data.data.totalValue}${ResourceUtils.getString(R.string.text_call_expense_unit)}"
            holder.giftNameView?.text = data.data.mtGiftVO?.giftName
            holder.giftNumView?.text = "x${data.data.giftNum} "
            holder.giftImageView?.loadImage(
                data.data.mtGiftVO?.iconUrl, type = ImageSize.S
            )
        }
    }

    fun setItems(dataList: List<DMenuData>) {
        items.clear()
        items.addAll(dataList)
        // Full refresh, so no per-item animations.
        notifyDataSetChanged()
    }

    companion object {
        const val VIEW_TYPE_NORMAL = 0x1
        const val VIEW_TYPE_SELECTED = 0x2
    }
}
