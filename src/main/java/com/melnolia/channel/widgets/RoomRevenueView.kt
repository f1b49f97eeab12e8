/*
 * Horizontal bar that shows a channel avatar next to a revenue number. setRoomInfo loads the
 * avatar from RoomInfo and setRevenueValue writes the formatted value. Neither method keeps its
 * input, so callers push fresh data each time. When the parent gives no exact height, the bar sets
 * its own height to 40dp.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.formatThousands
import app.scope2.setHeight
import app.scope2.setSize
import app.scope2.viewInflater
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomRevenueViewBinding
import com.melnolia.channel.model.data.RoomInfo
import kotlin.jvm.JvmOverloads

/**
 * 频道房间收益与频道信息视图：
 * - 包含频道头像和收益值显示
 */
class RoomRevenueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated into this view, so its children sit directly in this LinearLayout
     * and follow the orientation and gravity set in init.
     */
    private val binding = ChannelLayoutRoomRevenueViewBinding.inflate(viewInflater, this)

    fun setRevenueValue(revenue: Int) {
        binding.tvRevenueValue.text = revenue.formatThousands()
    }

    fun setRoomInfo(roomInfo: RoomInfo) {
        // Only the avatar URL is read from RoomInfo; icon_placeholder is passed as the placeholder
        // image.
        binding.rivHeader.loadImageSimple(roomInfo.channelAvatarUrl, R.drawable.icon_placeholder, size = ImageSize.S)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 12dp of horizontal padding on both sides and none vertically, so the content gets the
        // full 40dp height.
        val padding = ResourceUtils.getDimensionPixelSize(R.dimen.dp_12, context)
        setPadding(padding, 0, padding, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            // 布局编辑预览时显示的宽高
            setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context))
        } else {
            // 未指定确切高度时固定为40dp
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
                setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context))
            }
        }
        // super.onMeasure still receives the original specs; only setHeight above reacts to a
        // non-exact height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
