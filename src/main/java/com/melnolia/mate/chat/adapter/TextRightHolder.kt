/*
 * Binds an outgoing text message row, using the same timestamp and emoji-text logic as the
 * incoming row but showing a delivery-state icon instead of an avatar. bind stores the message in
 * the tag, then resets and redraws the state icon. A tap on the row reaches
 * ChatItemCallback.onRowClick, and a tap on the warning icon reaches onResendClick with the bound
 * message.
 */
package com.melnolia.mate.chat.adapter

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.melnolia.mate.chat.R

import app.common.EmojiHelper
import app.common.TimeUtils

import chat.message.Message2

class TextRightHolder(itemView: View, private val callback: ChattingAdapter.ChatItemCallback) : AbsChatViewHolder(itemView) {

    private val timeView: TextView = itemView.requireViewById(R.id.tvTime)
    private val contentView: TextView = itemView.requireViewById(R.id.tvContent)
    private val stateView: ImageView = itemView.requireViewById(R.id.ivState)

    fun bind(message: Message2, prevMessage: Message2?, avatar: String?) {
        itemView.tag = message
        itemView.setOnClickListener(::onItemClick)

        if (prevMessage == null) {
            // Always show time for the first content
            timeView.visibility = View.VISIBLE
            timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
        } else {
            // Same 300,000-unit gap rule as the incoming row; once a previous message exists,
            // positions 0 and 1 never get a header.
            if (layoutPosition > 1 && (message.time - prevMessage.time) > 1000 * 60 * 5L) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
            } else {
                timeView.visibility = View.GONE
            }
        }

        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.text = EmojiHelper.formatEmoji(SpannableString(message.text))

        // A recycled holder may still carry the loading animation or the resend listener from an
        // earlier message, so both are cleared before the branches below.
        stateView.clearAnimation()
        stateView.setOnClickListener(null)
        // Branches are checked in order, so readStatus 0 wins over every sendState; only sendState
        // 1 makes the icon clickable.
        if (message.readStatus == 0) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_is_read)
        } else if (message.sendState == 1) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_ic_warning)
            stateView.setOnClickListener { onStateClick(message, it) }
        } else if (message.sendState == 0) {
            stateView.visibility = View.VISIBLE
            stateView.setImageResource(R.drawable.chat_unread)
        } else if (message.sendState == 2) {
            stateView.setImageResource(R.drawable.res_loading)
            stateView.visibility = View.VISIBLE

            // The loading animation is loaded again on each bind and is stopped by clearAnimation
            // on the next bind.
            val operatingAnim = AnimationUtils.loadAnimation(itemView.context, R.anim.loading)
            stateView.startAnimation(operatingAnim)
        }
    }

    fun onItemClick(view: View) {
        callback.onRowClick()
    }

    fun onStateClick(message: Message2, view: View) {
        callback.onResendClick(message)
    }

    companion object {

        private val LAYOUT: Int = R.layout.rev_item_chat_text_right

        fun getLayoutId(): Int = LAYOUT
    }
}
