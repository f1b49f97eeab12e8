/*
 * Builds one channel tab title for a MagicIndicator navigator. It inflates a name label and starts
 * it unselected at the normal size. The navigator's onSelected and onDeselected callbacks then
 * toggle the label's selected state and switch between the two shared text sizes. The swipe
 * progress callbacks do nothing, so the size jumps instead of scaling.
 */
package com.melnolia.mate.home.ui.tab

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.common.ResourceUtils
import app.scope2.viewInflater
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.databinding.LayoutFeedListTabItemViewBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@SuppressLint("ViewConstructor")
class FeedListTabPagerTitleView(context: Context, val channelItem: ChannelResult.Channel) : FrameLayout(context, null, 0), IPagerTitleView {

    /**
     * Both sizes are read once, when the class is first used, shared by every tab and applied as
     * pixel values.
     */
    companion object TextSizes {
        val SELECTED_TEXT_SIZE: Float = ResourceUtils.getDimension(R.dimen.sp_20)
        val NORMAL_TEXT_SIZE: Float = ResourceUtils.getDimension(R.dimen.sp_16)
    }

    /**
     * The binding is attached to this layout at construction, so the init block can fill it
     * straight away.
     */
    val binding = LayoutFeedListTabItemViewBinding.inflate(viewInflater, this, true)

    init {
        binding.tvName.text = channelItem.channelName
        binding.tvName.isSelected = false
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, NORMAL_TEXT_SIZE)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        // A hidden label keeps its state, because selection changes apply only while the name is
        // visible.
        if(binding.tvName.isVisible){
            binding.tvName.isSelected = false
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, NORMAL_TEXT_SIZE)
        }
    }

    override fun onSelected(index: Int, totalCount: Int) {
        if(binding.tvName.isVisible){
            binding.tvName.isSelected = true
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SELECTED_TEXT_SIZE)
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }
}
