/*
 * Hosts the moment feed as two pages, Follow and Normal, in a ViewPager2 with a tab strip above
 * it. The same tabTypes list feeds both the page adapter and the title adapter, so tab i and page
 * i always refer to the same type. Title clicks move the pager, and the pager's scroll callbacks
 * drive the tab strip. onCreateView must inflate the binding before onViewCreated runs initView,
 * which places the top bar below the status bar, wires the publish button and opens on the Normal
 * page.
 */
package com.melnolia.mate.home.ui.moment.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.account.UserManager
import app.moment.MomentTabAdapter
import app.moment.MomentType
import app.scope2.viewLifecycle
import app.scope2.setTopMargin
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.home.databinding.LayoutMomentTabFragmentBinding
import com.melnolia.mate.home.ui.moment.list.adapter.MomentFragmentAdapter
import com.gyf.immersionbar.ImmersionBar
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.click.DebouncedClickListener

class MomentTabFragment : AbsBaseFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var binding: LayoutMomentTabFragmentBinding
    /**
     * Built on each access because it needs the context and belongs to one view. It is read once
     * per view in initView, after the fragment is attached.
     */
    private val navigator: CommonNavigator get() = run {
        CommonNavigator(context).apply {
            isAdjustMode = false
            isFollowTouch = false
            isSkimOver = true
            isSmoothScroll = true
            setScrollToVisibleOffset(1)
            // Uses the single lazily built titleAdapter, so a navigator built for a new view shows
            // the same title list.
            adapter = titleAdapter
        }
    }
    /**
     * Created once per fragment; a click on title i goes to onTitleViewClick, which scrolls the
     * pager to page i.
     */
    private val titleAdapter by lazy {
        MomentTabAdapter().apply {
            onItemClick = ::onTitleViewClick
        }
    }
    private val tabTypes by lazy {
        listOf(MomentType.Follow, MomentType.Normal)
    }
    private val pagerAdapter by lazy {
        MomentFragmentAdapter(childFragmentManager, viewLifecycle)
    }
    private fun onTitleViewClick(index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }

    private fun initView() {
        val statusH = ImmersionBar.getStatusBarHeight(requireActivity())
        // Pushes the top bar down by the status bar height so its content is not covered by the
        // status bar.
        binding.rlTop.setTopMargin(statusH)
        // Login state is read once per view; nothing here shows or hides the button later if that
        // state changes.
        binding.llPublishMoment.visibility = if (UserManager.isLoggedIn) View.VISIBLE else View.GONE
        binding.llPublishMoment.setOnClickListener(DebouncedClickListener {
            // CLEAR_TOP with SINGLE_TOP reuses a publish screen already in the task instead of
            // stacking a second copy.
            ARouter.getInstance()
                .build("/home/momentPublish")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(requireActivity())
        })

        binding.tabLayout.navigator = navigator
        binding.viewPager.apply {
            adapter = pagerAdapter
            // With two types this keeps the other page alive, so both lists stay attached and keep
            // their state when switching tabs.
            offscreenPageLimit = tabTypes.size
            // Forwards every pager event to the indicator so the tab strip follows both finger
            // drags and programmatic page changes.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    binding.tabLayout.onPageScrollStateChanged(state)
                }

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
            })
        }

        // Both adapters get the same list in the same order, which lets a title index and a page
        // index be used interchangeably.
        pagerAdapter.setItems(tabTypes)
        titleAdapter.setItems(tabTypes)

        // Index 1 is MomentType.Normal in tabTypes, so the screen opens on that tab without
        // animation. This runs after setItems because before that the pager has no pages to
        // select.
        binding.viewPager.setCurrentItem(1, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = LayoutMomentTabFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView()
    }
}
