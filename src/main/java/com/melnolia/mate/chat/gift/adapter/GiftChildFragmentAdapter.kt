/*
 * Supplies the pages of a ViewPager2 by position: a gift page, a package page and a noble gift
 * page.
 */
package com.melnolia.mate.chat.gift.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melnolia.mate.chat.gift.GiftFragment
import com.melnolia.mate.chat.gift.GiftNobleFragment
import com.melnolia.mate.chat.packages.PackageFragment

internal class GiftChildFragmentAdapter(
    private val tabList: List<String>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The page count follows tabList, but the tab labels are not otherwise used here.
     */
    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Only positions 0 to 2 map to pages, so a tabList longer than three makes createFragment
        // throw for the extra positions.
        return when (position) {
            0 -> GiftFragment()
            1 -> PackageFragment()
            2 -> GiftNobleFragment()
            else -> throw IllegalArgumentException("position not supported: position=$position")
        }
    }
}
