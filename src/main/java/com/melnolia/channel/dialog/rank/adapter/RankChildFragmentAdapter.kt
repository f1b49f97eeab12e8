/*
 * Supplies the ranking pages for the dialog's ViewPager2 and creates each fragment on demand by
 * position. The page count comes from the title list, while createFragment handles only positions
 * 0 to 3. A title list longer than four therefore makes position 4 throw.
 */
package com.melnolia.channel.dialog.rank.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melnolia.channel.dialog.rank.child.RankCaiFuFragment
import com.melnolia.channel.dialog.rank.child.RankMeiLiFragment
import com.melnolia.channel.dialog.rank.child.RankOnlineFragment
import com.melnolia.mate.live.dialog.NobleOnlineFragment
import app.tracking2.LiveType
import room.RoomManager

/**
 * 排行版Adapter
 */
class RankChildFragmentAdapter(
    tabList: List<String>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val tabs: List<String> = tabList

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Room data is read when the page is created; with no room info, the ids fall back to
            // empty strings. channelId is passed as both the second and the fourth argument.
            0 -> NobleOnlineFragment.newInstance(
                LiveType.CHAT_ROOM.type,
                RoomManager.getRoomInfo()?.channelId ?: "",
                RoomManager.getRoomInfo()?.ownerUserId ?: "",
                RoomManager.getRoomInfo()?.channelId ?: "",
            )
            1 -> RankOnlineFragment.newInstance()
            2  -> RankMeiLiFragment.newInstance()
            3 -> RankCaiFuFragment.newInstance()
            else -> throw IllegalArgumentException("position not supported: position=$position")
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

}
