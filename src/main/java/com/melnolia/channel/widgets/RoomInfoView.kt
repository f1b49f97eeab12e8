/*
 * A room header card that shows the channel avatar, the name and the formatted room id, and
 * forwards taps to a RoomInfoClickListener. A tap anywhere on the card reports onRoomClick, while
 * a tap on the notice area reports onAvatarClick with that view. Both taps are debounced and do
 * nothing while no listener is set. The listener is read at tap time, so it can be assigned or
 * replaced after construction.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomInfoViewBinding
import com.melnolia.channel.model.data.RoomInfo
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImage
import app.scope2.viewInflater
import app.scope2.setHeight
import app.scope2.setWidth

class RoomInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutRoomInfoViewBinding.inflate(viewInflater, this)
    var onRoomClickListener: RoomInfoClickListener? = null

    init {
        setBackgroundResource(R.drawable.channel_room_info_shape)
        binding.root.setOnClickListener(DebouncedClickListener {
            onRoomClickListener?.onRoomClick()
        })
        binding.noticeLayout.setOnClickListener(DebouncedClickListener {
            onRoomClickListener?.onAvatarClick(it)
        })
    }

    /**
     * Width and height are checked separately. A default from a dimension resource applies only to
     * an axis whose spec is not EXACTLY, and an exact width or height from the parent is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_188))
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_40))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setRoomInfo(roomInfo: RoomInfo) {
        binding.headerImage.loadImage(
            url = roomInfo.channelAvatarUrl,
            holderId = R.drawable.icon_placeholder,
            type = ImageSize.S
        )
        binding.titleText.text = roomInfo.channelName
        // A null showRoomId is formatted as an empty string, so null is never passed into the
        // string resource.
        binding.idText.text = ResourceUtils.getString(R.string.channel_text_room_id, roomInfo.showRoomId ?: "")
    }

    /**
     * The host implements this. onAvatarClick receives the notice layout view that was tapped.
     */
    interface RoomInfoClickListener {
        fun onRoomClick()

        fun onAvatarClick(view: View)
    }
}
