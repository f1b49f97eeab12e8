/*
 * Binds a gift message sent by the signed-in user: an optional time header, the gift's name, icon
 * and quantity decoded from the message's JSON gift field, and a status icon for read, failed,
 * sent or sending. A failed message's icon forwards taps to onResendClick, and row taps go to
 * onRowClick, both on the ChatItemCallback from ChattingAdapter. Unlike the received side, it does
 * not call onItemAttached when the row attaches.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.common.MoshiHelper
import app.common.TimeUtils
import app.image.ImageSize
import app.image.loadImage
import app.logging.Logger
import chat.message.Message2
import com.melnolia.mate.chat.R
import com.melnolia.mate.rtm.GiftForMessage

class GiftRightHolder(itemView: View, private val callback: ChattingAdapter.ChatItemCallback) :
    AbsChatViewHolder(itemView) {
    private val timeView: TextView = itemView.requireViewById(R.id.tvTime)
    private val stateView: ImageView = itemView.requireViewById(R.id.ivState)
    private val sendView: TextView = itemView.requireViewById(R.id.tvSend)

    private val giftNameView: TextView = itemView.requireViewById(R.id.tvGiftName)
    private val giftImage: ImageView = itemView.requireViewById(R.id.ivGift)
    private val quantityView: TextView = itemView.requireViewById(R.id.tvQuantity)

    fun bind(msg: Message2, prevMsg: Message2?, avatarUrl: String?) {
        itemView.tag = msg
        itemView.setOnClickListener {
            onRowClick(this)
        }
        // Same header rule as the received side: always on the first row, otherwise only past
        // layoutPosition 1 with a gap over 300000 ms (5 minutes).
        if (prevMsg == null) {
            timeView.visibility = View.VISIBLE
            timeView.text = TimeUtils.formatRelativeTime(itemView.context, msg.time)
        } else if (layoutPosition > 1 && msg.time - prevMsg.time > 5 * 60L * 1000) {
            timeView.visibility = View.VISIBLE
            timeView.text = TimeUtils.formatRelativeTime(itemView.context, msg.time)
        } else {
            timeView.visibility = View.GONE
        }

        var gift: GiftForMessage? = null
        // Null, blank or unparsable gift JSON leaves gift null; parse errors are logged rather
        // than thrown.
        msg.gift?.takeIf { !it.isBlank() }?.also {
            try {
                gift =
                    MoshiHelper.moshi.adapter(GiftForMessage::class.java).fromJson(it)
            } catch (e: Exception) {
                Logger.logError("JsonUtil", "fromJson parse failed!!!", e)
            }
        }

        val name = gift?.displayContent
        val giftUrl = gift?.iconUrl
        giftNameView.text = name
        giftImage.loadImage(giftUrl, type = ImageSize.S)
        quantityView.text = "x${gift?.quantity}"

        // Rows are recycled, so the spinner animation and resend listener from a previous message
        // are cleared before the state is chosen; without this a sent row could keep spinning or
        // trigger a resend.
        stateView.clearAnimation()
        stateView.setOnClickListener(null)
        stateView.isClickable = false
        // readStatus 0 is checked first, so it shows the read icon whatever sendState is; after
        // that, sendState 1 means failed, 0 unread and 2 sending with a rotating loader. Any other
        // pair leaves the icon's visibility and image as the last bind set them.
        if (msg.readStatus == 0) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_is_read)
        } else if (msg.sendState == 1) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_ic_warning)
            // setOnClickListener makes the view clickable again, undoing the isClickable reset
            // above.
            stateView.setOnClickListener {
                onResendClick(this, msg)
            }
        } else if (msg.sendState == 0) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_unread)
        } else if (msg.sendState == 2) {
            stateView.setImageResource(R.drawable.res_loading)
            stateView.visibility = View.VISIBLE
            val rotate = AnimationUtils.loadAnimation(itemView.context, R.anim.loading)
            this.stateView.startAnimation(rotate)
        }
    }

    private fun onRowClick(holder: GiftRightHolder) {
        holder.callback.onRowClick()
    }


    private fun onResendClick(holder: GiftRightHolder, msg: Message2) {
        holder.callback.onResendClick(msg)
    }

    companion object {
        val layoutRes: Int = R.layout.rev_item_chat_gift_right
    }
}
