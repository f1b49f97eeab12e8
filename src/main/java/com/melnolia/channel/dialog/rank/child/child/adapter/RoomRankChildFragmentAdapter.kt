/*
 * Supplies ViewPager2 with one RoomRankChildListFragment per tab, so the page count is always the
 * number of tabs. Each page is built from the shared channelId and rankType plus its own tab.
 */
package com.melnolia.channel.dialog.rank.child.child.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.melnolia.channel.dialog.rank.child.child.RoomRankChildListFragment

class RoomRankChildFragmentAdapter(
    private val channelId: String,
    private val tabList: List<UserRankTabItem>,
    private val rankType: Int,
    fragmentManager: FragmentManager, lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * ViewPager2 calls this with a position below getItemCount, so the index into tabList stays in
     * range.
     */
    override fun createFragment(position: Int): Fragment {
        val item = tabList[position]
        return RoomRankChildListFragment.newInstance(channelId, item, rankType)
    }

}
