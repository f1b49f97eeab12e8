/*
 * Renders a list of menus as numbered rows showing title, formatted total price, gift name, gift
 * count and gift icon. The items list is typed Any, and getItemViewType separates DMenu from other
 * values. However, every view type is inflated from the same layout, and binding reads each item
 * as a DMenu. replaceItems swaps the whole list and redraws every row.
 */
package com.melnolia.mate.host.dmenu

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.DMenu

class MyDMenuAdapter : RecyclerView.Adapter<MyDMenuViewHolder>() {
    companion object {
        const val TYPE_DMENU = 1
        const val TYPE_OTHER = 2
    }

    /**
     * Public and mutable; edits made directly here reach the screen only after a notify call.
     */
    val items = mutableListOf<Any>()

    fun replaceItems(dataList: List<Any>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is DMenu) TYPE_DMENU else TYPE_OTHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyDMenuViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_dmenu, parent, false)
        return MyDMenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyDMenuViewHolder, position: Int) {
        val menu = items[holder.bindingAdapterPosition] as DMenu
        // Order numbers are one-based: position 0 shows 1.
        holder.sortView.text = (position + 1).toString()
        holder.titleView.text = menu.title.toString()
        // totalValue is put into the localized template with String.format and the result is
        // parsed as HTML, so markup in the string resource styles the price.
        holder.priceView.text =
            Html.fromHtml(String.format(holder.itemView.context.getString(R.string.text_dmenu_price), menu.totalValue))
        // A null mtGiftVO leaves the name blank and gives the image loader a null URL.
        holder.giftNameView.text = menu.mtGiftVO?.giftName
        // A giftNum of 5 shows "x5 " with a trailing space.
        holder.giftNumView.text = "x" + menu.giftNum + " "
        holder.giftView.loadImageSimple(menu.mtGiftVO?.iconUrl, size = ImageSize.S, fitCenter = true)
    }
}
