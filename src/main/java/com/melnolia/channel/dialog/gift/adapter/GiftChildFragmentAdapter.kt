/*
 * Supplies ViewPager2 pages whose count comes from the tab label list, while each position maps to
 * a fixed fragment: a gift list at 0, a package page at 1 and a noble page at 2.
 */
package com.melnolia.channel.dialog.gift.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melnolia.channel.dialog.gift.fragment.GiftListFragment
import com.melnolia.channel.dialog.gift.fragment.GiftPackageFragment
import com.melnolia.mate.chat.gift.GiftNobleFragment

class GiftChildFragmentAdapter(
    private val tabList: List<String>,
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = tabList.size

    /**
     * The page is picked by position alone, never by the tab text, so a tabList with more than
     * three entries throws once position 3 is requested.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> GiftListFragment()
            1 -> GiftPackageFragment()
            2 -> GiftNobleFragment()
            else -> throw IllegalArgumentException("position not supported: position=${position}")
        }
    }

}
