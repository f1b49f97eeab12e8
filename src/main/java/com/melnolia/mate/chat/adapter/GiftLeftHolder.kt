/*
 * Binds a gift message received from the other party: avatar, an optional time header, and the
 * gift's name, icon and quantity decoded from the message's JSON gift field. ChattingAdapter calls
 * bind, which stores the message in the row's tag; when the row later attaches, onBindHolder reads
 * that tag back and passes it to onItemAttached. Row and avatar taps go to the shared
 * ChatItemCallback.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.MoshiHelper
import app.common.TimeUtils
import app.image.ImageSize
import app.image.loadImage
import app.logging.Logger
import app.scope2.setOnThrottledClickListener
import chat.message.Message2
import com.melnolia.mate.chat.R
import com.melnolia.mate.rtm.GiftForMessage

class GiftLeftHolder(itemView: View, private val callback: ChattingAdapter.ChatItemCallback) :
    AbsChatViewHolder(itemView) {
    private val timeView: TextView = itemView.requireViewById(R.id.tvTime)
    private val avatarView: ImageView = itemView.requireViewById(R.id.ivAvatar)
    private val sendView: TextView = itemView.requireViewById(R.id.tvSend)

    private val giftNameView: TextView = itemView.requireViewById(R.id.tvGiftName)
    private val giftImage: ImageView = itemView.requireViewById(R.id.ivGift)
    private val quantityView: TextView = itemView.requireViewById(R.id.tvQuantity)

    override fun onBindHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHolder(holder)
        callback.onItemAttached(holder.itemView.tag as? Message2)
    }

    fun bind(msg: Message2, prevMsg: Message2?, avatar: String?) {
        // onBindHolder reads this tag on attach, so it must be set here for the callback to get
        // this message rather than one left from an earlier bind of the recycled view.
        itemView.tag = msg
        itemView.setOnClickListener {
            onRowClick(this)
        }
        avatarView.loadImage(avatar, holderId = R.drawable.icon_placeholder, type = ImageSize.Min)
        avatarView.setOnThrottledClickListener {
            callback.onAvatarClick()//头像点击事件
        }
        // Header rule: shown for the first row, or past layoutPosition 1 when the gap exceeds 5
        // minutes (300000 ms); e.g. 10:00:00 then 10:06:00 is 360000 ms and shows, while at
        // layoutPosition 1 it stays hidden whatever the gap.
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

        // A null or blank gift string, or JSON that fails to parse (the error is logged), leaves
        // gift null, so name, icon and quantity are bound from null values.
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
    }

    private fun onRowClick(holder: GiftLeftHolder) {
        holder.callback.onRowClick()
    }


    companion object {
        val layoutRes: Int = R.layout.rev_item_chat_gift_left
    }
}
