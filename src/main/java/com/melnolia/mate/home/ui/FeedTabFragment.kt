/*
 * Shows a feed with one swipeable page per channel and a scrollable tab strip above it. On view
 * creation it sets up the top bar and links the pager with the tab strip. It then fetches the
 * channel tabs, and showChannels takes both the success and the failure result. That method either
 * fills both adapters and picks a starting page, or shows an empty notice and enables
 * pull-to-refresh. The gender icon asks the activity-scoped view model to flip the user's setting,
 * and its selected state follows the change events posted on the event bus.
 */
package com.melnolia.mate.home.ui

import app.account.UserManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import app.api.FeedListModel
import app.click.DebouncedClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.base.utils.runWhenActiveWith1
import com.melnolia.mate.base.utils.runWhenActiveWith2
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.databinding.LayoutFeedTabFragmentBinding
import com.melnolia.mate.home.ui.adapter.FeedListFragmentAdapter
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.melnolia.mate.home.widget.SexualResultDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import app.model.enums.Gender
import app.events.ChangeUserSexualEvent
import events.SexualUpdatedEvent
import app.scope2.setTopMargin
import app.scope2.viewLifecycle
import app.scope2.viewLifecycleScope
import kotlin.math.max
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.common.ResourceUtils
import home.channel.ChannelTabAdapter
import app.toast.ToastHelper
import app.tracking.PageInfo2

class FeedTabFragment : AbsBaseFragment(),PageInfo2 {

    private lateinit var binding: LayoutFeedTabFragmentBinding

    private val homeViewModel by activityViewModels<HomeViewModel>()

    /**
     * Belongs to this fragment instance and runs each channel request in the view lifecycle scope,
     * so a request cannot outlive the view.
     */
    private val channelLoader = FeedListModel()

    /**
     * The list from the last showChannels call; it stays null before the first load and after a
     * failed or empty one.
     */
    private var channels: List<ChannelResult.Channel>? = null

    /**
     * Also clears isRefreshing, so the pull-to-refresh spinner stops after any load result,
     * success or failure.
     */
    private fun setRefreshEnabled(enabled: Boolean) {
        binding.refreshLayout.isEnabled = enabled
        binding.refreshLayout.isRefreshing = false
    }

    /**
     * Resolves the starting page in this order: the "channelSlug" fragment argument, then
     * defaultChannelSlug, then 0. Example: with slugs [a, b, c] and argument "c" the result is 2.
     * With argument "x" the result is 0, because a non-null argument replaces the default even
     * when it matches nothing.
     */
    private fun findChannelIndex(
        channels: List<ChannelResult.Channel>?,
        defaultChannelSlug: String? = null
    ): Int {
        if (channels.isNullOrEmpty()) return 0

        // A channel slug passed in the arguments takes precedence over the default one
        val channelSlug = this@FeedTabFragment.arguments?.getString("channelSlug") ?: defaultChannelSlug

        if (channelSlug.isNullOrBlank()) return 0

        val index = channels.indexOfFirst { it.channelSlug == channelSlug }
        return if (index != -1) {
            index
        } else {
            0
        }
    }

    private fun observeEvents() {
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed; the
        // icon is selected only when the event's gender is Male.
        LiveEventBus.get(ChangeUserSexualEvent::class.java).observe(viewLifecycleOwner) {
            binding.ivSexual.isSelected = it.sexual == Gender.Male
        }

        // Runs after the observer is registered, so a gender change made during the first load is
        // not missed.
        loadChannels()
    }

    private fun loadChannels() {
        // A failure discards its code and message and goes down the same path as an empty result.
        channelLoader.loadChannelTabData(
            scope = viewLifecycleScope,
            onSuccess = runWhenActiveWith1 { channelResult: ChannelResult? ->
                showChannels(channelResult?.channels, channelResult?.defaultChannelSlug)
            },
            onError = runWhenActiveWith2 { _: Int, _: String? ->
                showChannels(null, null)
            }
        )
    }

    private fun initView() {

        // Pushes the top bar down by the status bar height so it is not drawn under the status
        // bar.
        binding.rlTop.setTopMargin(ImmersionBar.getStatusBarHeight(requireActivity()))

        setRefreshEnabled(false)
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh requests the channel tabs again.
            loadChannels()
        }

        // Search
        binding.ivSearch.isVisible = UserManager.isLoggedIn
        binding.ivSearch.setOnClickListener(DebouncedClickListener {
            openSearch()
        })

        // Sexual Icon
        binding.ivSexual.isSelected = UserManager.userInfo?.sexualEnum == Gender.Male
        binding.ivSexual.setOnClickListener(DebouncedClickListener {
            showSexualDialog()
        })

        // Both the navigator and pagerAdapter are lazy, so they are first created here.
        binding.tabLayout.navigator = navigator
        binding.viewPager.adapter = pagerAdapter

        // Sends every pager event on to the tab strip so its indicator follows swipes; tab taps go
        // the other way through onTitleViewClick.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                binding.tabLayout.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                binding.tabLayout.onPageSelected(position)
            }
        })
    }

    private fun onTitleViewClick(index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }

    /**
     * Has its own tab sizing and scrolling, with no smooth follow while the user drags; it uses
     * titleAdapter, whose tab taps call onTitleViewClick.
     */
    private val navigator: CommonNavigator by lazy {
        CommonNavigator(context).apply {
            isAdjustMode = false
            isFollowTouch = false
            isSkimOver = true
            isSmoothScroll = true
            setScrollToVisibleOffset(1)
            this@apply.adapter = titleAdapter
        }
    }

    /**
     * Passes no default slug, so only the argument slug counts, and any other case lands on page
     * 0; the jump has no animation.
     */
    private fun syncTabSelection() {
        val channels = channels ?: return
        val index = findChannelIndex(channels)
        if (binding.viewPager.currentItem != index) {
            binding.viewPager.setCurrentItem(index, false)
        }
    }

    private val titleAdapter: ChannelTabAdapter by lazy {
        ChannelTabAdapter().apply {
            this.onItemSelected = this@FeedTabFragment::onTitleViewClick
        }
    }

    private val pagerAdapter: FeedListFragmentAdapter by lazy {
        FeedListFragmentAdapter(childFragmentManager, viewLifecycle)
    }

    private fun showChannels(
        channelList: List<ChannelResult.Channel>?,
        defaultChannelSlug: String? = null
    ) {
        // Stored even when null, so channels always matches what is on screen.
        this.channels = channelList
        if (channelList == null || channelList.isEmpty()) {
            setRefreshEnabled(true)
            showNoticeState()
        } else {
            // Keeps every channel page alive off screen; for example, 5 channels give a limit of
            // 5.
            binding.viewPager.offscreenPageLimit = max(1, channelList.size)
            pagerAdapter.setChannels(channelList)
            titleAdapter.setChannels(channelList)
            val channelIndex = findChannelIndex(channels, defaultChannelSlug)
            // Jumps without animation so the first page appears directly and does not scroll in
            // from page 0.
            binding.viewPager.setCurrentItem(
                channelIndex,
                false
            )
            setRefreshEnabled(false)
            setStateView(null)
        }
    }

    private fun showNoticeState() {
        setStateView(
            SimpleStateView.State.Empty(
                ResourceUtils.getString(R.string.live_notice)
            )
        )
    }

    /**
     * Hidden content uses INVISIBLE, not GONE, so the pager and tabs keep their layout space while
     * the state view covers them.
     */
    private fun setStateView(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.viewPager.visibility = View.INVISIBLE
            binding.tabLayout.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
        }
    }

    private fun openSearch() {
        ARouter.getInstance()
            .build("/app/search")
            .withString("page_source", pageName)
            .navigation()
    }

    /**
     * Toggles the user's sexual setting and shows the result dialog
     */
    private fun showSexualDialog() {
        // Picks the opposite of the current setting; a missing userInfo or any non-Male value
        // gives Male.
        val targetGender =
            if (UserManager.userInfo?.sexualEnum == Gender.Male) Gender.Female else Gender.Male
        // The icon is not changed here; it follows the ChangeUserSexualEvent observer set up in
        // observeEvents.
        homeViewModel.updateUserSexual(
            scope = viewLifecycleScope,
            sexual = targetGender.value,
            onSuccess = {
                LiveEventBus.get(SexualUpdatedEvent::class.java).post(SexualUpdatedEvent())
                SexualResultDialogFragment.show(requireActivity().supportFragmentManager, targetGender)
            },
            onFail = { _, msg ->
                ToastHelper.showShortToast(msg)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = LayoutFeedTabFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters are attached in initView before observeEvents starts the channel request that
        // fills them.
        initView()
        observeEvents()
    }

    /**
     * Also sent as page_source when opening search.
     */
    override val pageName: String = "home"

}
