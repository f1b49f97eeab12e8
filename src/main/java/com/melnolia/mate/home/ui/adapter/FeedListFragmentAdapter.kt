/*
 * Feeds ViewPager2 one page per channel. The page is either an H5Fragment given the channel URL or
 * a FeedListFragment for that channel. Page ids come from the channel's hashCode, so
 * FragmentStateAdapter can decide which fragments to keep after setChannels replaces the list.
 */
package com.melnolia.mate.home.ui.adapter

import android.annotation.SuppressLint
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melnolia.mate.home.bean.ChannelResult.Channel
import com.melnolia.mate.home.ui.FeedListFragment
import com.melnolia.mate.webview.H5Fragment

class FeedListFragmentAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle)
{
    private val channels: MutableList<Channel> = mutableListOf()

    /**
     * This must agree with getItemId. Both widen hashCode to Long, so a fragment survives a new
     * list only if a channel with the same hash is still present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return channels.any {
            it.hashCode().toLong() == itemId
        }
    }

    override fun createFragment(position: Int): Fragment {
        val channel = channels[position]
        if (channel.isH5)
        {
            val fragment = H5Fragment()
            // The web page gets its address under the argument key "url".
            fragment.arguments = bundleOf("url" to channel.channelUrl)
            return fragment
        } else {
            return FeedListFragment.newInstance(channel)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setChannels(items: List<Channel>)
    {
        channels.clear()
        channels.addAll(items)
        // The whole list is swapped and reported at once. The ids then decide which fragments are
        // reused.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun getItemId(position: Int): Long {
        // Two channels whose hashCode is equal share one id.
        return channels[position].hashCode().toLong()
    }
}
