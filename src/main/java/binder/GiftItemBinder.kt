package binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.host.R
import com.melnolia.mate.host.dmenu.GiftHolder
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import app.image.loadImageSimple

/**
 * Gift cell of the D-menu gift picker: icon, name and price; a tap hands back the cell's position
 * and gift.
 */
class GiftItemBinder(private val onItemClick: (Int, Gift) -> Unit) : ItemViewDelegate<GiftItem, GiftHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): GiftHolder =
        GiftHolder(LayoutInflater.from(context).inflate(R.layout.rev_item_dmenu_gift, parent, false))

    override fun onBindViewHolder(holder: GiftHolder, item: GiftItem) {
        val gift = item.gift
        holder.icon?.loadImageSimple(gift.iconUrl)
        holder.nameView?.text = gift.giftName
        holder.priceView?.text = (gift.diamondsPrice ?: 0).toString()
        holder.itemView.isSelected = item.isSelected
        holder.itemView.setOnClickListener { onItemClick(holder.bindingAdapterPosition, gift) }
    }
}
