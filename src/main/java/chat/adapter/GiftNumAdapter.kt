/*
 * Binds gift-quantity options into a stacked list with rounded ends and forwards throttled taps
 * with their position. Each row shows the number and its description, and its background shape
 * depends on whether the row is first, last or in between.
 */
package chat.adapter

import android.content.Context
import android.view.ViewGroup
import app.ext.inflate
import app.live2.GiftNumBean
import app.scope2.setOnThrottledClickListener
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.adapter.GiftNumHolder

class GiftNumAdapter(private val itemClickListener: (Int, GiftNumBean) -> Unit) :
    ItemViewDelegate<GiftNumBean, GiftNumHolder>() {

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup
    ): GiftNumHolder {
        return GiftNumHolder(context.inflate(R.layout.rev_item_gift_num, parent, false))
    }

    override fun onBindViewHolder(
        holder: GiftNumHolder, item: GiftNumBean
    ) {
        holder.giftNumView.text = item.num.toString()
        holder.giftNumDescView.setText(item.text)
        // The shape is chosen from the position at bind time, so it only changes when the row is
        // rebound. With a single item, position 0 hits the first branch and gets the top-radius
        // shape, never the bottom one.
        val bindingPosition = holder.bindingAdapterPosition
        if (bindingPosition == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_gitnum_top_radius)
        } else if (bindingPosition == adapterItems.size - 1) {
            holder.itemView.setBackgroundResource(R.drawable.shape_gitnum_bottom_radius)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_gitnum_center_radius)
        }
        holder.itemView.setOnThrottledClickListener {
            // The position is read again at click time, so it reflects any shift since the bind.
            itemClickListener(holder.bindingAdapterPosition, item)
        }
    }
}
