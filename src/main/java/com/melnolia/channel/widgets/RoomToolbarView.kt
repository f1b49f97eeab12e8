/*
 * A bottom toolbar for a room screen that inflates its child layout, wraps each item's tap in a
 * DebouncedClickListener, and reports it to one listener. It also shows or hides items by the
 * user's role and seat. Click wiring runs once from init. The owner must call updateVisibility
 * whenever role, seat or mic state changes, because until then the inflated layout's own
 * visibilities apply. Setting unReadMessageCount drives the unread badge. On attach the view
 * raises itself above the navigation bar through its bottom margin, and onMeasure supplies a
 * default height when the parent does not fix one.
 */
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

/**
 * Suppresses the lint warning about setting text from literals and raw numbers, which the unread
 * badge does with "99+" and value.toString().
 */
@SuppressLint("SetTextI18n")
class RoomToolbarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each callback receives the toolbar itself. Several items share a callback: both
     * longInputText and chatLayout call onLongInputClick, and both giftLayout and giftClientLayout
     * call onGiftClick.
     */
    interface OnToolbarItemClickListener {
        fun onLongInputClick(view: RoomToolbarView)
        fun onMicClick(view: RoomToolbarView)
        fun onEmojiClick(view: RoomToolbarView)
        fun onGiftClick(view: RoomToolbarView)
        fun onMessageClick(view: RoomToolbarView)
        fun onMoreClick(view: RoomToolbarView)
    }

    var onToolbarItemClickListener: OnToolbarItemClickListener? = null
    /**
     * Inflated with this view as parent while properties initialize. It must stay declared above
     * the init block, because init reaches it through initClickListeners and properties initialize
     * in declaration order.
     */
    val binding = ChannelLayoutRoomToolbarViewBinding.inflate(viewInflater, this)


    /**
     * Null, zero or negative hides the badge and resets its text to "0". Values from 1 to 99 show
     * the number, and anything above 99 shows "99+". For example, 5 shows "5" and 150 shows "99+".
     */
    var unReadMessageCount: Int? = null
        set(value) {
            field = value
            if (value != null && value > 99) {
                binding.messageUnreadCount.visibility = View.VISIBLE
                binding.messageUnreadCount.text = "99+"
            } else if (value != null && value > 0) {
                binding.messageUnreadCount.visibility = View.VISIBLE
                binding.messageUnreadCount.text = value.toString()
            } else {
                binding.messageUnreadCount.visibility = View.GONE
                binding.messageUnreadCount.text = "0"
            }
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM
        initClickListeners()
    }

    /**
     * Resets the badge to hidden through unReadMessageCount = 0. Each listener looks up
     * onToolbarItemClickListener at tap time, so the listener can be assigned after construction.
     * Calling this again replaces the earlier click listeners.
     */
    fun initClickListeners() {
        unReadMessageCount = 0
        binding.longInputText.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onLongInputClick(this)
        })
        binding.chatLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onLongInputClick(this)
        })
        binding.micLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMicClick(this)
        })
        binding.emojiLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onEmojiClick(this)
        })
        binding.giftLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onGiftClick(this)
        })
        binding.giftClientLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onGiftClick(this)
        })
        binding.messageLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMessageClick(this)
        })
        binding.moreLayout.setOnClickListener(DebouncedClickListener {
            onToolbarItemClickListener?.onMoreClick(this)
        })
    }

    /**
     * seatIndex 0 through 8 selects the seated layout (mic, emoji and chat shown), and any other
     * value, such as -1, selects the text-input-only layout. CommonAnchor shows giftLayout and
     * moreLayout; other roles get giftClientLayout instead and no more button. Mic selection is
     * only written in the seated branches, so the hidden mic keeps its previous state.
     */
    fun updateVisibility(roomUser: RoomUser, seatIndex: Int, mikeSelected: Boolean) {
        if (isRole(roomUser.role, RoomRole.CommonAnchor)) {
            if (seatIndex in 0 until 9) {
                binding.longInputText.visibility = View.GONE
                binding.micLayout.visibility = View.VISIBLE
                binding.micLayout.isSelected = mikeSelected
                binding.emojiLayout.visibility = View.VISIBLE
                binding.giftLayout.visibility = View.VISIBLE
                binding.chatLayout.visibility = View.VISIBLE
                binding.messageLayout.visibility = View.VISIBLE
                binding.moreLayout.visibility = View.VISIBLE
                binding.giftClientLayout.visibility = View.GONE
            } else {
                binding.longInputText.visibility = View.VISIBLE
                binding.micLayout.visibility = View.GONE
                binding.emojiLayout.visibility = View.GONE
                binding.giftLayout.visibility = View.VISIBLE
                binding.chatLayout.visibility = View.GONE
                binding.messageLayout.visibility = View.VISIBLE
                binding.moreLayout.visibility = View.VISIBLE
                binding.giftClientLayout.visibility = View.GONE
            }
        } else {
            if (seatIndex in 0 until 9) {
                binding.longInputText.visibility = View.GONE
                binding.micLayout.visibility = View.VISIBLE
                binding.micLayout.isSelected = mikeSelected
                binding.emojiLayout.visibility = View.VISIBLE
                binding.giftLayout.visibility = View.GONE
                binding.chatLayout.visibility = View.VISIBLE
                binding.messageLayout.visibility = View.VISIBLE
                binding.moreLayout.visibility = View.GONE
                binding.giftClientLayout.visibility = View.VISIBLE
            } else {
                binding.longInputText.visibility = View.VISIBLE
                binding.micLayout.visibility = View.GONE
                binding.emojiLayout.visibility = View.GONE
                binding.giftLayout.visibility = View.GONE
                binding.chatLayout.visibility = View.GONE
                binding.messageLayout.visibility = View.VISIBLE
                binding.moreLayout.visibility = View.GONE
                binding.giftClientLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts from the navigation bar height, or dp_24 when that height is 0, then adds dp_12.
        // For example, a zero navigation bar height gives dp_24 + dp_12. The value is recomputed
        // on every attach rather than added to the previous margin.
        var bottomMargin = ImmersionBar.getNavigationBarHeight(context)
        if (bottomMargin == 0) {
            bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        }
        bottomMargin += ResourceUtils.getDimensionPixelSize(R.dimen.dp_12)
        setBottomMargin(bottomMargin)
    }

    /**
     * In the layout editor this forces a -1 width, the value of LayoutParams.MATCH_PARENT, and a
     * dp_44 height. At runtime the height is set to dp_44 only when the parent's height spec is
     * not EXACTLY, and this happens before the normal measure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            setSize(-1, ResourceUtils.getDimensionPixelSize(R.dimen.dp_44, context))
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_44, context))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
