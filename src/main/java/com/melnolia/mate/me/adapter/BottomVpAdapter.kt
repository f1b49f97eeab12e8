/*
 * Supplies one pager fragment per entry in tabs: a Moment tab gets a fragment resolved through an
 * ARouter path with userId passed as ownerUserNumber, and a Medias tab gets a new
 * CreationListFragment. The page count is the tabs list size.
 */
package com.melnolia.mate.me.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.me.ui.fragment.CreationListFragment
import app.tags.TabType

class BottomVpAdapter(activity: FragmentActivity, val tabs: List<TabType>, val userId: String) :
    FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        val tabType = tabs[position]
        val fragment = when (tabType) {
            // The cast throws ClassCastException if the route yields something other than a
            // Fragment.
            TabType.Moment -> ARouter.getInstance().build("/home/momentList")
                .withString("ownerUserNumber", userId).navigation() as Fragment
            TabType.Medias -> CreationListFragment.newInstance()
        }
        return fragment
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

}
