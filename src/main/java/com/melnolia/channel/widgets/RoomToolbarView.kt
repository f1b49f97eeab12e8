package com.melnolia.channel.widgets

import app.click.DebouncedClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.common.ResourceUtils
import app.scope2.setBottomMargin
import app.scope2.setHeight
import app.scope2.setSize
import app.scope2.viewInflater
import app.user.RoomRole
import app.user.isRole
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomToolbarViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.gyf.immersionbar.ImmersionBar

@SuppressLint("SetTextI18n")
class RoomToolbarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    interface OnToolbarItemClickListener {
        fun onLongInputClick(view: RoomToolbarView)
        fun onMicClick(view: RoomToolbarView)
        fun onEmojiClick(view: RoomToolbarView)
        fun onGiftClick(view: RoomToolbarView)
        fun onMessageClick(view: RoomToolbarView)
        fun onMoreClick(view: RoomToolbarView)
    }

    var onToolbarItemClickListener: OnToolbarItemClickListener? = null
    val binding = ChannelLayoutRoomToolbarViewBinding.inflate(viewInflater, this)


    var unReadMessageCount: Int? = null
        set(value) {
            field = value
            if (value != null && value > 99) {
                binding.stvMessageUnreadCount.visibility = View.VISIBLE
                binding.stvMessageUnreadCount.text = "99+"
            } else if (value != null && value > 0) {
                binding.stvMessageUnreadCount.visibility = View.VISIBLE
                binding.stvMessageUnreadCount.text = value.toString()
            } else {
                binding.stvMessageUnreadCount.visibility = View.GONE
                binding.stvMessageUnreadCount.text = "0"
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        initClickListeners()
    }

    fun initClickListeners() {
        unReadMessageCount = 0
        binding.tvLongInput.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onLongInputClick(this)
        })
        binding.sflChat.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onLongInputClick(this)
        })
        binding.sflMic.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMicClick(this)
        })
        binding.sflEmoji.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onEmojiClick(this)
        })
        binding.sflGift.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onGiftClick(this)
        })
        binding.flGiftClient.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onGiftClick(this)
        })
        binding.sflMessage.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMessageClick(this)
        })
        binding.sflMore.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMoreClick(this)
        })
    }

    fun updateVisibility(roomUser: RoomUser, seatIndex: Int, mikeSelected: Boolean) {
        if (isRole(roomUser.role, RoomRole.CommonAnchor)) {
            if (seatIndex in 0 until 9) {
                binding.tvLongInput.visibility = View.GONE
                binding.sflMic.visibility = View.VISIBLE
                binding.sflMic.isSelected = mikeSelected
                binding.sflEmoji.visibility = View.VISIBLE
                binding.sflGift.visibility = View.VISIBLE
                binding.sflChat.visibility = View.VISIBLE
                binding.sflMessage.visibility = View.VISIBLE
                binding.sflMore.visibility = View.VISIBLE
                binding.flGiftClient.visibility = View.GONE
            } else {
                binding.tvLongInput.visibility = View.VISIBLE
                binding.sflMic.visibility = View.GONE
                binding.sflEmoji.visibility = View.GONE
                binding.sflGift.visibility = View.VISIBLE
                binding.sflChat.visibility = View.GONE
                binding.sflMessage.visibility = View.VISIBLE
                binding.sflMore.visibility = View.VISIBLE
                binding.flGiftClient.visibility = View.GONE
            }
        } else {
            if (seatIndex in 0 until 9) {
                binding.tvLongInput.visibility = View.GONE
                binding.sflMic.visibility = View.VISIBLE
                binding.sflMic.isSelected = mikeSelected
                binding.sflEmoji.visibility = View.VISIBLE
                binding.sflGift.visibility = View.GONE
                binding.sflChat.visibility = View.VISIBLE
                binding.sflMessage.visibility = View.VISIBLE
                binding.sflMore.visibility = View.GONE
                binding.flGiftClient.visibility = View.VISIBLE
            } else {
                binding.tvLongInput.visibility = View.VISIBLE
                binding.sflMic.visibility = View.GONE
                binding.sflEmoji.visibility = View.GONE
                binding.sflGift.visibility = View.GONE
                binding.sflChat.visibility = View.GONE
                binding.sflMessage.visibility = View.VISIBLE
                binding.sflMore.visibility = View.GONE
                binding.flGiftClient.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var bottomMargin = ImmersionBar.getNavigationBarHeight(context)
        if (bottomMargin == 0) {
            bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        }
        bottomMargin += ResourceUtils.getDimensionPixelSize(R.dimen.dp_12)
        setBottomMargin(bottomMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            setSize(-1, ResourceUtils.getDimensionPixelSize(R.dimen.dp_44, context))
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_44, context))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
