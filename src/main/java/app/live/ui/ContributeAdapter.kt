/*
 * Binds one contribution-ranking row of a multitype list from a VosResult. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills it: a rank number coloured by list position,
 * the avatar, the account id with its cool-number badge, the grade tag and name colour, and the
 * contribution total. bindCoolNumber turns account type and gender into a badge type, or hides the
 * badge. A tap passes the item to the constructor callback.
 */
package app.live.ui

import app.image.loadImageSimple
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.common.ResourceUtils
import app.ext.inflate
import app.image.ImageSize
import app.live.badge.UserTagHelper
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.VosResult
import com.melnolia.mate.live.call.widget.CoolNumberView
import com.melnolia.mate.live.dialog.OnContributeHolder
import com.melnolia.mate.rtm.message.UserTag
import com.drakeet.multitype.ItemViewDelegate

class ContributeAdapter(private val itemClickListener: (VosResult) -> Unit) :
    ItemViewDelegate<VosResult, OnContributeHolder>() {
    override fun onBindViewHolder(holder: OnContributeHolder, item: VosResult) {
        // The rank comes from adapter position, not from the item, so the colour and number follow
        // list order: position 0 gets color_FFB61E and shows "1".
        val ranking = holder.bindingAdapterPosition

        val rankingTextViewColor = ResourceUtils.getColor(
            when (ranking) {
                0 -> R.color.color_FFB61E
                1 -> R.color.color_C0D1E4
                2 -> R.color.color_9F5A3C
                else -> R.color.white_50
            }
        )

        holder.numberView.setTextColor(rankingTextViewColor)
        holder.numberView.text = (holder.bindingAdapterPosition + 1).toString()

        holder.avatarView.loadImageSimple(
            url = item.specialEffectsVO?.accountInfo?.avatarUrl,
            placeholder = R.drawable.icon_placeholder,
            size = ImageSize.S
        )
        // A missing account shows an empty id rather than null text.
        val accountId = item.specialEffectsVO?.accountInfo?.accountId ?: ""
        holder.coolNumberView.text = accountId
        bindCoolNumber(holder.coolNumberView, item)


        // Only a positive grade number recolours the name and binds the tag from the whole row
        // view.
        if (item.specialEffectsVO?.gradeInfo != null) {
            holder.tagLayout.isVisible = true
            if ((item.specialEffectsVO?.gradeInfo?.gradeNumber ?: 0) > 0) {
                holder.nameView.setTextColor(
                    UserTagHelper.getGradeTextColor(
                        item.specialEffectsVO?.gradeInfo?.gradeNumber
                    )
                )
                UserTagHelper.bindTagView(
                    holder.itemView, UserTag(
                        100,
                        item.specialEffectsVO?.gradeInfo!!.gradeNumber,
                        item.specialEffectsVO?.gradeInfo!!.gradeNumber.toString(),
                    )
                )
            }
        } else {
            // Rows without grade info hide the tag and use a fixed name colour.
            holder.tagLayout.isVisible = false
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.color_c0d1e4))
        }

        holder.nameView.text = item.specialEffectsVO?.accountInfo?.nickName

        // The text is the total followed by the label, such as "120 <label>".
        holder.contributeNumView.text =
            "${item.totalValue} ${ResourceUtils.getString(R.string.text_contribute_number)}"

        holder.itemView.setOnThrottledClickListener {
            itemClickListener.invoke(item)
        }
    }

    /**
     * Maps nonzero accountIdType to badge type: 1 gives 1, 2 gives 2, or 3 when gender is 2, and
     * any other gives 0.
     */
    fun bindCoolNumber(view: CoolNumberView, result: VosResult) {
        // accountIdType 0 or a missing account hides the cool number
        val type =
            result.specialEffectsVO?.accountInfo?.takeIf { it.accountIdType != 0 }?.let {
                when (it.accountIdType) {
                    1 -> 1
                    2 -> if (result.specialEffectsVO?.accountInfo?.gender == 2) 3 else 2
                    else -> 0
                }
            } ?: return view.setVisibility(View.GONE)
        UserTagHelper.bindCoolNumber(view, type, true)
        // Visibility is restored here because a recycled view may have been set to GONE by an
        // earlier row.
        view.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): OnContributeHolder {
        return OnContributeHolder(context.inflate(R.layout.contribute_item, parent, false))
    }
}
