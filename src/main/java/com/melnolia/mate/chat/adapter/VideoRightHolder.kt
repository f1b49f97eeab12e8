/*
 * Binds an outgoing call record the same way as the incoming one, but without an avatar. It sets
 * the timestamp header, the duration, and the type label and icon, then a status label that
 * overrides the earlier steps. Only the row tap is wired, and it goes to
 * ChatItemCallback.onRowClick.
 */
package com.melnolia.mate.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.ResourceUtils
import app.common.TimeUtils

import chat.message.Message2

import com.melnolia.mate.chat.R
import com.melnolia.mate.live.api.model.CallStatus

class VideoRightHolder(itemView: View, private val callback: ChattingAdapter.ChatItemCallback) : RecyclerView.ViewHolder(itemView) {

    private val timeView: TextView = itemView.requireViewById(R.id.tvTime)
    private val videoTimeView: TextView = itemView.requireViewById(R.id.tv_video_time)
    private val typeView: TextView = itemView.requireViewById(R.id.tv_type)
    private val iconView: ImageView = itemView.requireViewById(R.id.iv)

    fun bind(message: Message2, prevMessage: Message2?, avatar: String?) {
        itemView.tag = message
        itemView.setOnClickListener(::onItemClick)

        if (prevMessage == null) {
            timeView.visibility = View.VISIBLE
            timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
        } else {
            // The header appears for positions above 1 when the message is more than 1000 * 60 * 5
            // = 300,000 units after the previous one; with no previous message it always appears.
            if (layoutPosition > 1 && (message.time - prevMessage.time) > 1000 * 60 * 5L) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatRelativeTime(itemView.context, message.time)
            } else {
                timeView.visibility = View.GONE
            }
        }

        // A talkTime of 0 still shows a formatted clock; only negative values hide it, and a
        // status below can hide it again.
        if (message.talkTime >= 0) {
            videoTimeView.visibility = View.VISIBLE
            videoTimeView.text = TimeUtils.formatSecondsClock(message.talkTime)
        } else {
            videoTimeView.visibility = View.GONE
        }

        // 2: audio call, 3: video call
        when (message.type) {
            2 -> {
                typeView.text = itemView.context.resources.getString(R.string.chat_audio)
                iconView.setImageResource(R.drawable.chat_ic_audio)
            }
            3 -> {
                typeView.text = itemView.context.resources.getString(R.string.chat_video)
                iconView.setImageResource(R.drawable.chat_ic_video)
            }
        }

        when {
            // This block runs last, so its label overrides the audio or video label set above,
            // while the icon set above stays.
            message.voiceOrVideoStatus == CallStatus.Cancel.value -> { // 主动取消
                videoTimeView.visibility = View.GONE
                typeView.text = ResourceUtils.getString4(R.string.text_cancel)
            }
            message.voiceOrVideoStatus == CallStatus.NoResponse.value || message.voiceOrVideoStatus == CallStatus.Other.value -> { // 被叫设备不在线
                videoTimeView.visibility = View.GONE
                typeView.text = ResourceUtils.getString4(R.string.text_unline)
            }
            message.voiceOrVideoStatus == CallStatus.Refused.value -> { //  拒绝本次通话
                videoTimeView.visibility = View.GONE
                typeView.text = ResourceUtils.getString4(R.string.text_refuse)
            }
        }
    }

    fun onItemClick(view: View) {
        callback.onRowClick()
    }

    companion object {

        private val LAYOUT: Int = R.layout.rev_item_chat_video_right

        fun getLayoutId(): Int = LAYOUT
    }
}
