/*
 * A horizontal bar with two icons that forwards taps to a RoomMoreClickListener. The more icon
 * reports onSecondaryClick and the close icon reports onPrimaryClick. Both taps are debounced and
 * read the listener at tap time, so it can be set after construction. Measuring supplies a default
 * height from a dimension resource, and in the layout editor also a wrap-content width.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomMoreViewBinding
import app.common.ResourceUtils
import app.scope2.viewInflater
import app.scope2.setHeight
import app.scope2.setSize

class RoomMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutRoomMoreViewBinding.inflate(viewInflater, this)
    var onMoreClickListener: RoomMoreClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Only horizontal padding from the dp_12 resource is set and vertical padding is zero, so
        // any padding given in XML is overwritten at construction.
        val horizontalPadding = ResourceUtils.getDimensionPixelSize(R.dimen.dp_12, context)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        bindClickListeners()
    }

    /**
     * Public and already called from init. Calling it again replaces both icon listeners with new
     * debounced ones rather than adding to them.
     */
    fun bindClickListeners() {
        binding.moreIcon.setOnClickListener(DebouncedClickListener {
            onMoreClickListener?.onSecondaryClick()
        })
        binding.closeIcon.setOnClickListener(DebouncedClickListener {
            onMoreClickListener?.onPrimaryClick()
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In the editor preview the size is set unconditionally. At runtime the default height
        // applies only when the parent's height spec is not EXACTLY, and the width is left alone.
        if (isInEditMode) {
            setSize(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context)
            )
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_40, context))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    interface RoomMoreClickListener {
        fun onPrimaryClick()

        fun onSecondaryClick()
    }
}
