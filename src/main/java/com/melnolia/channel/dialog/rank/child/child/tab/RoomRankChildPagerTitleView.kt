/*
 * Provides a title view for one rank sub-tab in a MagicIndicator navigator. It shows its fixed
 * title and switches the text's selected state when the navigator calls onSelected or
 * onDeselected. That state is the only thing that changes, and it starts unselected.
 */
package com.melnolia.channel.dialog.rank.child.child.tab

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import com.melnolia.channel.databinding.ChannelLayoutRoomRankChildTabItemViewBinding

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import app.scope2.viewInflater

@SuppressLint("ViewConstructor")
class RoomRankChildPagerTitleView(context: Context, private val title: String) :
    FrameLayout(context, null, 0), IPagerTitleView {

    private val binding: ChannelLayoutRoomRankChildTabItemViewBinding =
        ChannelLayoutRoomRankChildTabItemViewBinding.inflate(viewInflater, this)

    init {
        // The inflated root is given full width and wrapped height inside this FrameLayout.
        binding.root.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.tvName.isSelected = false
        binding.tvName.text = title
    }

    override fun onDeselected(index: Int, total: Int) {
        binding.tvName.isSelected = false
    }

    override fun onSelected(index: Int, total: Int) {
        binding.tvName.isSelected = true
    }

    /**
     * onLeave and onEnter do nothing. The title does not change gradually during a swipe and only
     * flips when onSelected or onDeselected is called.
     */
    override fun onLeave(index: Int, total: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, total: Int, enterPercent: Float, leftToRight: Boolean) {
    }

}
