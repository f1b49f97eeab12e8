/*
 * Forwards ViewPager2 page callbacks to a MagicIndicator so the indicator follows the pager. When
 * the pager's adapter is a BannerAdapter, positions become real positions first; otherwise raw
 * positions pass through. The callback is registered and never unregistered here.
 */
package com.zendelio.indicator

import androidx.viewpager2.widget.ViewPager2
import com.melnolia.mate.ui.widget.banner.BannerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * - 指示器
 */
fun ViewPager2.bindToViewPager(magicIndicator: MagicIndicator) {
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // 获取真实位置
            val bannerAdapter = adapter as? BannerAdapter<*>
            val realPosition = bannerAdapter?.toRealPosition(position) ?: position
            magicIndicator.onPageScrolled(realPosition, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            // 获取当前真实位置
            val bannerAdapter = adapter as? BannerAdapter<*>
            // Unlike onPageScrolled, this ignores the argument and asks the adapter for its
            // current real position.
            val realPosition = bannerAdapter?.getCurrentRealPosition() ?: position
            magicIndicator.onPageSelected(realPosition)
        }

        override fun onPageScrollStateChanged(state: Int) {
            magicIndicator.onPageScrollStateChanged(state)
        }
    })
}
