/*
 * Lists the contributors on one side of a PK battle. Each row shows the seat's avatar, or a padded
 * sofa icon when the URL is blank, and a numbered badge. The badge's count direction and color
 * depend on isLeft. replaceItems changes the caller-supplied list in place and redraws every row,
 * and each row fires the single shared click action.
 */
package com.melnolia.mate.live.adapter

import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.image.ImageSize
import app.ext.dpToPx
import app.scope2.viewInflater
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutPkNumberTextBinding
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats

class PkContributionAdapter(
    val isLeft: Boolean,
    list: MutableList<LivePkContributionVipSeats>
) : RecyclerView.Adapter<PkContributionAdapter.PkContributionViewHolder>() {

    /**
     * Holds the same list object passed to the constructor, so replaceItems also changes the
     * caller's list.
     */
    var items: MutableList<LivePkContributionVipSeats> = list
    /**
     * A no-op until setClickAction is called; it is read at click time, so a later call also
     * affects rows already bound.
     */
    private var clickAction: (() -> Unit) = {}

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PkContributionViewHolder, position: Int) {
        val item = items[position]
        if (!item.avatarUrl.isNullOrBlank()) {
            // The padding must be reset because holders are recycled. A row that last showed an
            // empty seat would otherwise keep the 6dp sofa padding around a real avatar.
            holder.binding.ivHeader.setPadding(0, 0, 0, 0)
            holder.binding.ivHeader.loadImageSimple(
                item.avatarUrl, size = ImageSize.Min
            )
        } else {
            holder.binding.ivHeader.setPadding(
                6f.dpToPx().toInt(),
                6f.dpToPx().toInt(),
                6f.dpToPx().toInt(),
                6f.dpToPx().toInt()
            )
            holder.binding.ivHeader.setImageResource(R.mipmap.icon_sofa)
        }

        // Left numbers count down and right numbers count up. With 3 items, positions 0, 1, 2 show
        // 3, 2, 1 on the left and 1, 2, 3 on the right.
        if (isLeft) {
            holder.binding.ivChatNum.text = "${itemCount - position} "
            holder.binding.flChatNum.shapeDrawableBuilder
                .setSolidColor(ResourceUtils.getColor(R.color.color_e544a4))
                .intoBackground()
        } else {
            holder.binding.ivChatNum.text = "${position + 1} "
            holder.binding.flChatNum.shapeDrawableBuilder
                .setSolidColor(ResourceUtils.getColor(R.color.color8))
                .intoBackground()
        }


        // The listener is set again on every bind, which replaces the one left by the view's
        // previous item.
        holder.itemView.setOnThrottledClickListener(onClick = {
            clickAction.invoke()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PkContributionViewHolder {
        return PkContributionViewHolder(LayoutPkNumberTextBinding.inflate(parent.viewInflater, parent, false))
    }

    fun replaceItems(bean: List<LivePkContributionVipSeats>) {
        items.clear()
        items.addAll(bean)
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    fun setClickAction(click: () -> Unit) {
        clickAction = click
    }

    class PkContributionViewHolder(val binding: LayoutPkNumberTextBinding) : RecyclerView.ViewHolder(binding.root)
}
