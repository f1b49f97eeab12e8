/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, one page for each list entry, in list
 * order.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 在线用户、贵族 ViewPager适配器
 */
class OnlineAndBossVPAdapter(
    val fragments: List<Fragment>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Returns the instance held in the list. The position runs from 0 to fragments.size minus 1,
     * as getItemCount reports.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
