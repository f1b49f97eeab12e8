/*
 * Shows a three-page day, week and month ranking screen with the same structure as
 * RankCaiFuFragment. Here the tab items carry 2 and the page adapter gets 1. One lazily built tabs
 * list backs both the title strip and the pager pages. Title taps drive viewPager, and the pager
 * reports its scroll state back to tabLayout. initView depends on binding, which onCreateView
 * assigns, and onViewCreated runs initView once the view exists.
 */
package com.melnolia.channel.dialog.rank.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.common.ResourceUtils
import app.scope2.viewLifecycle
import app.ui.rank.RankTitleAdapter
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomRankMeiliFragmentBinding
import com.melnolia.channel.dialog.rank.child.child.adapter.RoomRankChildFragmentAdapter
import com.melnolia.channel.dialog.rank.child.child.adapter.UserRankTabItem
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import room.RoomManager

class RankMeiLiFragment : Fragment() {

    companion object {
        fun newInstance() = RankMeiLiFragment()
    }

    private lateinit var binding: ChannelLayoutRoomRankMeiliFragmentBinding

    private lateinit var fragmentAdapter: RoomRankChildFragmentAdapter

    private val tabs by lazy {
        // Position in this list is the page index that titles select: day, then week, then month.
        listOf(
            UserRankTabItem(
                ResourceUtils.getString(R.string.channel_text_daily_rank_title),
                2,
                "day"
            ),
            UserRankTabItem(
                ResourceUtils.getString(R.string.channel_text_weekly_rank_title),
                2,
                "week"
            ),
            UserRankTabItem(
                ResourceUtils.getString(R.string.channel_text_month_rank_title),
                2,
                "month"
            )
        )
    }

    /**
     * Built lazily, so requireContext() runs only when initView first uses the navigator. That
     * first use also builds titleAdapter.
     */
    private val navigator by lazy {
        val navigator = CommonNavigator(requireContext())
        navigator.isAdjustMode = true
        // 指示器不跟随手指滑动
        navigator.isFollowTouch = false
        navigator.isSkimOver = true
        // 平滑滚动
        navigator.isSmoothScroll = true
        // 滚动到可见位置的偏移量
        navigator.setScrollToVisibleOffset(1)
        navigator.adapter = titleAdapter
        navigator
    }

    private val titleAdapter by lazy {
        RankTitleAdapter(tabs).apply {
            // The tapped title's index becomes the target page with an animated scroll.
            onItemSelected = {
                onTitleViewClick(it)
            }
        }
    }

    private fun onTitleViewClick(index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is not attached here because the fragment manager adds it to the container.
        binding =
            ChannelLayoutRoomRankMeiliFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // If there is no current channel id, an empty string is passed instead of null.
        val room = RoomManager.getCurrentChannelId().orEmpty()
        // Pages are created through childFragmentManager, so they belong to this fragment.
        fragmentAdapter = RoomRankChildFragmentAdapter(
            room,
            tabs,
            1,
            childFragmentManager,
            viewLifecycle
        )
        binding.tabLayout.navigator = navigator
        // Without these forwards tabLayout would not move when viewPager changes page.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.tabLayout.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                binding.tabLayout.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                binding.tabLayout.onPageScrollStateChanged(state)
            }
        })
        // User swiping is disabled, so pages change only through title taps.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = fragmentAdapter
        // Starts on the day page with no scroll animation.
        binding.viewPager.setCurrentItem(0, false)
    }
}
