/*
 * Binds an incoming text message row. bind stores the message in the row's tag, loads the avatar,
 * decides whether the timestamp header shows, and renders the text with emoji and clickable links.
 * Taps on the row and on the avatar go to the shared ChatItemCallback. onBindHolder later reads
 * the tag back to report the attached message, so it depends on bind having set the tag.
 */
package com.melnolia.mate.chat.adapter

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.EmojiHelper
import app.common.TimeUtils
import app.image.ImageSize
import app.image.loadImage
import app.scope2.setOnThrottledClickListener

import chat.message.Message2

import com.melnolia.mate.chat.R

class TextLeftHolder(itemView: View, private val callback: ChattingAdapter.ChatItemCallback) : AbsChatViewHolder(itemView) {

    private val timeView: TextView = itemView.requireViewById(R.id.tvTime)
    private val avatarView: ImageView = itemView.requireViewById(R.id.ivAvatar)
    private val contentView: TextView = itemView.requireViewById(R.id.tvContent)

    /**
     * Runs the base class's bind step first, then hands the callback whatever bind last stored in
     * the tag; the safe cast yields null if the tag is unset or not a Message2.
     */
    override fun onBindHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHolder(holder)
        // Report the message bound to this row, if any
        callback.onItemAttached(holder.itemView.tag as? Message2)
    }

    fun bind(message: Message2, prevMessage: Message2?, avatar: String?) {
        itemView.tag = message
        itemView.setOnClickListener(::onItemClick)

        avatarView.loadImage(avatar, holderId = R.drawable.icon_placeholder, type = ImageSize.Min)
        avatarView.setOnThrottledClickListener {
            callback.onAvatarClick()
        }

        if (prevMessage == null) {
            // Always show time for the first content
            timeView.visibility = View.VISIBLE
            timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
        } else {
            // A header shows only past position 1 and only when the gap exceeds 1000 * 60 * 5 =
            // 300,000 time units: times 0 and 300,001 show it, while 0 and 300,000 hide it.
            if (layoutPosition > 1 && (message.time - prevMessage.time) > 1000 * 60 * 5L) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
            } else {
                timeView.visibility = View.GONE
            }
        }

        // LinkMovementMethod lets the link spans in the formatted text respond to taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.text = EmojiHelper.formatEmoji(SpannableString(message.text))
    }

    fun onItemClick(view: View) {
        callback.onRowClick()
    }

    companion object {

        private val LAYOUT: Int = R.layout.rev_item_chat_text_left

        fun getLayoutId(): Int = LAYOUT
    }
}
