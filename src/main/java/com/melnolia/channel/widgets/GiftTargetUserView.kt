/*
 * A gift-recipient avatar cell. bindUser loads the user's avatar and decides what the tag label
 * shows. The overridden setSelected applies the selection to the border, the tag and the check
 * icon, then reports it through onSelectedChanged. On every measure pass the size comes from two
 * dimension resources, whatever the parent asks for.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutGiftTargetUserViewBinding
import com.melnolia.channel.model.data.RoomUser
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImage
import app.user.RoomRole
import app.scope2.viewInflater
import app.scope2.setSize

class GiftTargetUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val binding = ChannelLayoutGiftTargetUserViewBinding.inflate(viewInflater, this)

    init {
        // Preview only: the view starts selected so the editor shows the selected styling. At
        // runtime it starts unselected.
        if (isInEditMode) {
            isSelected = true
        }
    }

    /**
     * The owner role wins over the index, so an owner at index 3 shows the owner string, not "3".
     * Other users show their index only when it is 0 through 8 inclusive. Index 9 or -1 hides the
     * tag and clears its text, so a reused view keeps no stale label.
     */
    fun bindUser(index: Int, user: RoomUser) {
        binding.ivHeader.loadImage(user.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
        if (user.role == RoomRole.Owner) {
            binding.tvTag.isVisible = true
            binding.tvTag.text = ResourceUtils.getString(R.string.channel_text_room_owner)
        } else if (index in 0..8) {
            binding.tvTag.isVisible = true
            binding.tvTag.text = index.toString()
        } else {
            binding.tvTag.isVisible = false
            binding.tvTag.text = ""
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs on every measure pass, before the superclass measures, with sizes from the dp_34
        // and dp_38 dimension resources.
        setSize(
            width = ResourceUtils.getDimensionPixelSize(R.dimen.dp_34, context),
            height = ResourceUtils.getDimensionPixelSize(R.dimen.dp_38, context)
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    var onSelectedChanged: ((selected: Boolean) -> Unit)? = null
    /**
     * Keeps the border, tag and check icon in step with this view's selected state. The callback
     * fires on every call, even when the value has not changed.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        binding.headerBorder.isSelected = selected
        binding.tvTag.isSelected = selected
        binding.ivSelected.isVisible = selected
        onSelectedChanged?.invoke(selected)
    }
}
