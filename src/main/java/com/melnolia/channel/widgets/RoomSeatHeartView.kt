/*
 * Vertical, horizontally centred holder for a seat's heart count. Assigning heartValue stores the
 * number and immediately writes its formatCount text into heartText.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import app.scope2.formatCount
import app.scope2.viewInflater
import com.melnolia.channel.databinding.ChannelLayoutRoomSeatHeartViewBinding
import kotlin.jvm.JvmOverloads

/**
 * 麦位心值显示：
 * - 展示数值，支持动态更新
 */
class RoomSeatHeartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ChannelLayoutRoomSeatHeartViewBinding.inflate(viewInflater, this)

    /**
     * Starts at 0, but heartText is only written on the first assignment, so the layout's own text
     * shows until then.
     */
    var heartValue: Int = 0
        set(value) {
            field = value
            binding.heartText.text = value.formatCount()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }
}
