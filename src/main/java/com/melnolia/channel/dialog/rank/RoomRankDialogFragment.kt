/*
 * Shows the room ranking dialog: a tab indicator above a ViewPager2 whose pages come from
 * RankChildFragmentAdapter. The tab strip and the pager stay in step both ways. Page-change
 * callbacks are forwarded to the indicator, and tab clicks move the pager through
 * onTitleViewClick. One tabTitles list feeds both the tab adapter and the page adapter, so their
 * counts match. binding is inflated in onCreateView and used in onViewCreated, and any
 * AppLiveEvent posted while the view is alive closes the dialog.
 */
package com.melnolia.channel.dialog.rank

import app.click.DebouncedClickListener
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomRankDialogBinding
import com.melnolia.channel.dialog.rank.adapter.RankChildFragmentAdapter
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import live.AppLiveEvent
import app.rank.tab.RankTabAdapter
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.scope2.setHeight
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
/**
 * 贵宾座排行版
 */
class RoomRankDialogFragment : AbsBaseDialogFragment() {

    companion object {
        /**
         * Adds a new instance tagged with the class name and commits allowing state loss, so the
         * call does not throw after state has been saved. No existing instance is looked up, so
         * each call adds another dialog.
         */
        fun show(fragmentManager: FragmentManager): RoomRankDialogFragment {
            val dialog = RoomRankDialogFragment()
            fragmentManager.beginTransaction()
                .add(dialog, RoomRankDialogFragment::class.java.name)
                .commitAllowingStateLoss()
            return dialog
        }
    }

    private lateinit var binding: ChannelLayoutRoomRankDialogBinding
    private lateinit var fragmentAdapter: RankChildFragmentAdapter

    /**
     * List order fixes page order: index 0 is the noble seats tab, followed by the pages built by
     * RankOnlineFragment, RankMeiLiFragment and RankCaiFuFragment, matching the positions in
     * RankChildFragmentAdapter.createFragment.
     */
    private val tabTitles by lazy {
        listOf(
            ResourceUtils.getString(R.string.tab_noble_seats),
            ResourceUtils.getString(R.string.channel_text_rank_online),
            ResourceUtils.getString(R.string.channel_text_rank_meili),
            ResourceUtils.getString(R.string.channel_text_rank_caifu),
        )
    }

    /**
     * Created on first use in initView, after the fragment is attached, so context is available at
     * that point.
     */
    private val navigator: CommonNavigator by lazy {
        CommonNavigator(context).apply {
            isAdjustMode = false
            isFollowTouch = false
            isSkimOver = true
            isSmoothScroll = true
            setScrollToVisibleOffset(1)
            adapter = this@RoomRankDialogFragment.navigatorAdapter
        }
    }

    /**
     * Tab clicks go to onTitleViewClick, which moves the pager. The pager callback then moves the
     * indicator, so the indicator is never set directly here.
     */
    private val navigatorAdapter: RankTabAdapter by lazy {
        RankTabAdapter(this@RoomRankDialogFragment.tabTitles).apply {
            tabClickListener = ::onTitleViewClick
        }
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColorInt(Color.TRANSPARENT)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(false)
            .init()
    }

    private fun initView() {
        initStatusBar()
        binding.run {
            // Pager height is fixed at 64% of screen height; for example, a 2000 px screen gives
            // 1280 px.
            viewPager.setHeight((ScreenUtils.getScreenHeight() * 0.64f).toInt())
            ivClose.setOnClickListener(DebouncedClickListener {
                dismissAllowingStateLoss()
            })
            fragmentAdapter = RankChildFragmentAdapter(tabTitles, childFragmentManager, lifecycle)
            tabLayout.navigator = navigator
            // All three callbacks are forwarded so the indicator follows swipes as well as
            // setCurrentItem calls.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    tabLayout.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    tabLayout.onPageScrollStateChanged(state)
                }
            })
            viewPager.adapter = fragmentAdapter
            // Opens on index 1 (the online tab) without animation. The callback is registered
            // first, so the indicator also starts on index 1.
            viewPager.setCurrentItem(1, false)
        }
    }

    private fun onTitleViewClick(position: Int) {
        binding.viewPager.setCurrentItem(position, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutRoomRankDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Observing with viewLifecycleOwner ties the subscription to the view, so it stops when
        // the view is destroyed.
        LiveEventBus.get(AppLiveEvent::class.java)
            .observe(viewLifecycleOwner, this::onCloseEvent)
    }

    /**
     * The event's contents are ignored; receiving any AppLiveEvent is enough to dismiss.
     */
    private fun onCloseEvent(@Suppress("UNUSED_PARAMETER") event: AppLiveEvent) {
        dismissAllowingStateLoss()
    }

}
