/*
 * Binds Product items to diamond tiles in a multitype list, showing the count, the price and the
 * selected state. A tap on an unselected tile is passed to the constructor callback. This class
 * never changes selected itself; the callback's owner must update it and rebind.
 */
package app.recharge.diamond

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import app.ext.inflate
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.recharge.DiamondViewHolder
import com.melnolia.mate.recharge.R
import com.melnolia.mate.recharge.api.bean.Product

class DiamondAdapter(
    private val itemClickListener: (Product) -> Unit
) : ItemViewDelegate<Product, DiamondViewHolder>() {

    override fun onBindViewHolder(holder: DiamondViewHolder, item: Product) {
        // A null diamondsNumber shows as "0".
        holder.nameView.text = "${item.diamondsNumber ?: 0}"
        holder.priceView.text = item.getPriceText()
        holder.container.isSelected = item.selected
        holder.selectedFlagView.visibility = if (item.selected) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Set again on each bind so the listener holds the current item; tapping an already
        // selected tile does nothing.
        holder.itemView.setOnThrottledClickListener {
            if (!item.selected) {
                itemClickListener.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): DiamondViewHolder {
        // attachToRoot is false because the list attaches the view itself.
        return DiamondViewHolder(context.inflate(R.layout.rev_item_diamond, parent, false))
    }

}
