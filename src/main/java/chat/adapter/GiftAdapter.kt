/*
 * Renders selectable gift cells for a multitype list and reports taps to the caller. Binding fills
 * the icon, name and a pluralised diamond price, and copies the item's selected flag onto the row
 * view. It also installs a throttled click handler that plays an elastic scale animation, marks
 * the row selected and passes the current adapter position and the gift to itemClickListener.
 */
package chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.anim2.ElasticInterpolator
import app.common.ResourceUtils
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setOnThrottledClickListener
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.adapter.GiftHolder
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem

/**
 * The position passed to itemClickListener is read when the click happens, not when the row is
 * bound.
 */
class GiftAdapter(private val itemClickListener: (Int, Gift) -> Unit) :
    ItemViewDelegate<GiftItem, GiftHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): GiftHolder {
        return GiftHolder(context.inflate(R.layout.layout_gift_list_item_view, parent, false))
    }

    override fun onBindViewHolder(holder: GiftHolder, item: GiftItem) {
        val gift = item.gift
        holder.giftImage.loadImageSimple(gift.iconUrl, size = ImageSize.M)
        holder.nameView.text = gift.giftName

        // A null price is shown as 0 diamonds, and the same count both picks the plural form and
        // fills the format argument.
        val giftCost = gift.diamondsPrice ?: 0
        holder.priceView.text = ResourceUtils.getQuantityString(
            R.plurals.spend_much_diamond_text, giftCost, giftCost
        )
        holder.itemView.isSelected = item.isSelected
        holder.itemView.setOnThrottledClickListener {
            // Cancelling a running animation first lets quick repeated taps restart the scale from
            // the start.
            holder.giftImage?.animation?.cancel()
            holder.giftImage?.let {
                it.startAnimation(
                    AnimationUtils.loadAnimation(
                        holder.itemView.context, R.anim.scale_gift_selected
                    ).apply {
                        interpolator = ElasticInterpolator()
                    })
            }
            // Only the view flag changes; item.isSelected is not written, so the next bind
            // restores whatever the item says.
            if (!item.isSelected) {
                holder.itemView.isSelected = true
            }
            itemClickListener.invoke(holder.bindingAdapterPosition, item.gift)
        }
    }
}
