/*
 * Shows one text label as a tab title for a MagicIndicator navigator, switching it between a bold,
 * larger selected style and a regular, normal-size style through onSelected and onDeselected. The
 * view sizes itself once at construction from the label's unselected width. The two text sizes are
 * shared by every instance through the companion object, and the scroll callbacks leave the view
 * unchanged.
 */
package com.melnolia.mate.chat.gift.tab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import app.common.ResourceUtils
import app.ext.setTypefaceIfChanged
import app.scope2.setWidth
import app.scope2.viewInflater
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.LayoutGiftTabItemViewBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@SuppressLint("ViewConstructor")
class GiftTabPagerTitleView(
    context: Context,
    val tabItem: String,
) : FrameLayout(context, null, 0), IPagerTitleView {
    /**
     * Inflated straight into this FrameLayout. It is declared above the init block, so it already
     * exists when init runs, because property initializers and init blocks run in source order.
     */
    private val binding = LayoutGiftTabItemViewBinding.inflate(viewInflater, this, true)

    override fun onSelected(index: Int, totalCount: Int) {
        // Style changes apply only while the label is visible, so a hidden label keeps whatever
        // style it last had.
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = true
            binding.tvName.setTypefaceIfChanged(Typeface.DEFAULT_BOLD)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize)
        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = false
            binding.tvName.setTypefaceIfChanged(Typeface.DEFAULT)
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }


    init {
        // Width is fixed to the unselected text width plus the root's padding
        val horizontalPadding = binding.root.paddingStart + binding.root.paddingEnd
        binding.tvName.text = tabItem
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
        binding.tvName.setTypefaceIfChanged(Typeface.DEFAULT)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the label's natural width at
        // normalTextSize in the regular typeface.
        binding.tvName.measure(0, 0)
        val textWidth = binding.tvName.measuredWidth + horizontalPadding
        binding.root.setWidth(textWidth)
        // The padding has already been added into the fixed width, so it is cleared here to avoid
        // counting that space twice.
        binding.root.setPadding(0,0,0,0)
    }

    /**
     * Both sizes are read when the companion is first used and are applied with COMPLEX_UNIT_PX.
     */
    companion object TextSizes {
        val normalTextSize: Float = ResourceUtils.getDimension(R.dimen.sp_17)
        val selectedTextSize: Float = ResourceUtils.getDimension(R.dimen.sp_20)
    }
}
