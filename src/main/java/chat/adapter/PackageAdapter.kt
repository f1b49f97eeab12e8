/*
 * Renders gift items with a count badge, price and an optional remaining-validity label, and
 * forwards taps to itemClickListener. A tap cancels and restarts an elastic scale animation on the
 * icon, sets the row selected and passes the click-time position and the gift. The colour and
 * visibility of the time label come from validSecond and validType.
 */
package chat.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.anim2.ElasticInterpolator
import app.common.ResourceUtils
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setOnThrottledClickListener
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.adapter.PackageHolder
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import time.TimeFormatter

class PackageAdapter(
    private val itemClickListener: (Int, Gift) -> Unit
) : ItemViewDelegate<GiftItem, PackageHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): PackageHolder {
        return PackageHolder(context.inflate(R.layout.rev_item_package, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PackageHolder, item: GiftItem) {
        val gift = item.gift
        holder.icon.loadImageSimple(gift.iconUrl, size = ImageSize.M)
        holder.name.text = gift.giftName
        holder.price.text = gift.diamondsPrice.toString()
        holder.itemView.isSelected = item.isSelected
        // Counts above 99999 are capped for display, e.g. 250000 shows "x99999" and 12 shows
        // "x12".
        holder.giftNum.text = "x" + (if ((gift.giftCount ?: 0) > 99999) 99999 else gift.giftCount)
        // The badge is hidden for a count of 0 or 1, with null counted as 0, so a single item
        // shows no multiplier.
        holder.giftNum.isVisible = (gift.giftCount ?: 0) > 1
        // 3 * 24 * 3600 is 259200 seconds (three days). Anything less, including a null
        // validSecond read as 0, gets color_c4, otherwise cameraBg.
        if ((gift.validSecond ?: 0) < 3 * 24 * 3600) {
            holder.time.setTextColor(ResourceUtils.getColor(R.color.color_c4))
        } else {
            holder.time.setTextColor(ResourceUtils.getColor(R.color.cameraBg))
        }
        // Only validType 1 shows the remaining time. Other types set the label to GONE so it takes
        // no layout space, and the colour set above is then not seen.
        if (gift.validType == 1) {
            holder.time.isVisible = true
            holder.time.text =
                TimeFormatter.formatRemaining(holder.itemView.context, gift.validSecond ?: 0)
        } else {
            holder.time.isGone = true
        }
        holder.itemView.setOnThrottledClickListener {
            holder.icon?.animation?.cancel()
            holder.icon?.let {
                it.startAnimation(
                    AnimationUtils.loadAnimation(
                        holder.itemView.context, R.anim.scale_gift_selected
                    ).apply {
                        interpolator = ElasticInterpolator()
                    }
                )
            }
            // The item model is left unchanged, so the next bind resets the view from
            // item.isSelected.
            if (!item.isSelected) {
                holder.itemView.isSelected = true
            }
            itemClickListener.invoke(holder.bindingAdapterPosition, item.gift)
        }
    }
}
