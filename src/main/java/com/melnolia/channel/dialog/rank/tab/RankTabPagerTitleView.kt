/*
 * Provides a title view for one top-level rank tab in a MagicIndicator navigator. It shows tabItem
 * as its text and marks the text as selected or not selected when the navigator selects or
 * deselects the tab. It starts unselected.
 */
package com.melnolia.channel.dialog.rank.tab

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

import com.melnolia.channel.databinding.ChannelLayoutRoomRankTabItemViewBinding

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import app.scope2.viewInflater

@SuppressLint("ViewConstructor")
class RankTabPagerTitleView(
    context: Context,
    private val tabItem: String,
) : FrameLayout(context, null, 0), IPagerTitleView {


    /**
     * The layout is inflated straight into this FrameLayout (attachToParent true), and the
     * layout's own size settings are kept.
     */
    private val binding = ChannelLayoutRoomRankTabItemViewBinding.inflate(viewInflater, this, true)

    init {
        binding.tvName.text = tabItem
        binding.tvName.isSelected = false
    }

    override fun onDeselected(index: Int, total: Int) {
        binding.tvName.isSelected = false
    }

    override fun onSelected(index: Int, total: Int) {
        binding.tvName.isSelected = true
    }

    /**
     * There is no swipe-progress effect, so the look changes only through the selection callbacks.
     */
    override fun onLeave(index: Int, total: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, total: Int, enterPercent: Float, leftToRight: Boolean) {
    }

}
