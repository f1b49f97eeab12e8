/*
 * Swaps a title's colour at the halfway point of a page scroll instead of blending. At exactly 0.5
 * the leaving title turns normal and the entering one turns selected, so both switch together.
 */
package com.zendelio.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * - 标题滑过一半时切换为选中/未选中颜色
 */
class ColorFlipPagerTitleView(context: Context?) : SimplePagerTitleView(context) {

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        setTextColor(if (leavePercent >= 0.5f) mNormalColor else mSelectedColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= 0.5f) mSelectedColor else mNormalColor)
    }
}
