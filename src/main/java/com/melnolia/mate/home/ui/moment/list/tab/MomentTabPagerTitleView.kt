/*
 * Provides one tab title for the moment-type indicator, built from a MomentType's text resource.
 * The indicator library calls onSelected and onDeselected as the current page changes. The title
 * text then switches between a selected state with a larger size and a normal state. Scroll
 * progress callbacks are ignored, so the size jumps rather than animating.
 */
package com.melnolia.mate.home.ui.moment.list.tab

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentTabItemViewBinding
import app.common.ResourceUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.scope2.viewInflater
import app.moment.MomentType

@SuppressLint("ViewConstructor")
class MomentTabPagerTitleView(context: Context, private val tab: MomentType) : FrameLayout(context, null, 0), IPagerTitleView {

    /**
     * The binding is inflated and attached to this frame in one step, so the title view is a child
     * of this frame before init runs.
     */
    private val binding = LayoutMomentTabItemViewBinding.inflate(viewInflater, this, true)

    /**
     * Every tab starts deselected at the normal size until the indicator reports a selection.
     */
    init {
        binding.tvName.text = ResourceUtils.getString(tab.textRes)
        binding.tvName.isSelected = false
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        // A hidden title keeps its current state; selection changes are only shown while it is
        // visible.
        if (binding.tvName.isVisible) {
            binding.tvName.isSelected = false
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
        }
    }

    /**
     * Empty on purpose here: no interpolation happens while swiping between pages.
     */
    override fun onLeave(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
    }

    override fun onEnter(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        if (binding.tvName.isVisible) {
            binding.tvName.isSelected = true
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize)
        }
    }

    /**
     * The sizes are read once and shared by all tab instances. They are passed with
     * COMPLEX_UNIT_PX, so the stored values must already be in pixels.
     */
    companion object {

        val normalTextSize = ResourceUtils.getDimension(R.dimen.sp_16)

        val selectedTextSize = ResourceUtils.getDimension(R.dimen.sp_20)
    }

}
