/*
 * Inflates the room-closed layout into this ConstraintLayout and paints the inflated root with the
 * color_b2 color resource. It holds no state and has no behaviour beyond construction.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomCloseViewBinding
import app.common.ResourceUtils
import app.scope2.viewInflater

class RoomCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutRoomCloseViewBinding.inflate(viewInflater, this)

    init {
        // Runs once at construction, and the color is read with this view's context.
        binding.root.setBackgroundColor(ResourceUtils.getColor(R.color.color_b2, context))
    }
}
