/*
 * Shows a tabbed panel of noble seats, online users and, when contribution tabs exist, a boss tab,
 * added to a host container through a fragment transaction. Room info travels in the arguments and
 * is copied into the activity-shared view model before the views are built, because the noble tab
 * reads it from there. Titles and fragments are both gated on the same contributionTabs check, so
 * tab titles line up with pages. Changes to the online list rebuild the titles so the online count
 * stays current, and every close path goes through handleBackPress.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.click.DebouncedClickListener
import com.zendelio.indicator.ColorFlipPagerTitleView
import com.zendelio.indicator.bindToViewPager
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.databinding.DialogOnlineAndBossBinding
import com.melnolia.mate.live.dialog.adapter.OnlineAndBossVPAdapter
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.wish.fragment.CustomAnimationFragment
import app.common.DimensionUtils
import app.scope2.setOnThrottledClickListener
import foundation.getApplication
import app.listener.Dismissible
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.common.ResourceUtils

class OnlineAndBossDialogFragment : CustomAnimationFragment(), Dismissible {

    private lateinit var binding: DialogOnlineAndBossBinding

    // Shared with the hosting activity
    private val viewModel by activityViewModels<OnlineAndBossViewModel>()

    /**
     * Supplies the tab strip with title views and the indicator line; titles is replaced as a
     * whole list, and both colors are resolved once, when the fragment is constructed, from the
     * application context.
     */
    private val tabAdapter = object : CommonNavigatorAdapter() {
        var titles: List<String> = emptyList()
        private val normalColor = ContextCompat.getColor(getApplication(), R.color.color_6F6D8B)
        private val selectedColor = ContextCompat.getColor(getApplication(), R.color.white)

        override fun getCount(): Int {
            return titles.size
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                // MODE_EXACTLY keeps the indicator at the fixed 12dp width instead of the title's
                // width.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = DimensionUtils.dpToPx(3.0f, context).toFloat()
                lineWidth = DimensionUtils.dpToPx(12.0f, context).toFloat()
                roundRadius = DimensionUtils.dpToPx(3.0f, context).toFloat()
                startInterpolator = AccelerateInterpolator()
                endInterpolator = DecelerateInterpolator(2.0f)
                yOffset = ResourceUtils.getDimension(R.dimen.dp_6)
                setColors(selectedColor)
            }
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val titleView = ColorFlipPagerTitleView(context)
            titleView.textSize = 16f
            titleView.text = titles[index]
            titleView.normalColor = normalColor
            titleView.selectedColor = selectedColor
            // Tapping a title only moves the pager; the pager's bound listener then updates the
            // selected tab.
            titleView.setOnClickListener {
                binding.viewPager.currentItem = index
            }
            return titleView
        }
    }

    private fun createFragments(): List<Fragment> {
        val bossTabs = viewModel.contributionTabs
        // Page order is noble seats, online, then boss; index 1 is therefore the online page that
        // setupViews opens on. A missing room number is passed as "0" and a missing user as an
        // empty id.
        var list = mutableListOf<Fragment>(
            NobleOnlineFragment.newInstance(
                viewModel.roomInfo?.roomType ?: 0,
                (viewModel.roomInfo?.roomNumber ?: 0).toString(),
                viewModel.userInfo?.userId ?: ""
            ),
            OnlineFragment()
        )
        // The boss tab is only shown when contribution tabs exist
        if (!bossTabs.isNullOrEmpty()) {
            list = list.apply {
                add(BossTabFragment())
            }
        }
        return list
    }

    /**
     * Must give the same count and order as createFragments. For example, an online num of 25 is
     * formatted into the tab_online1 string, and a null list or num formats 0.
     */
    private fun loadTitles(): List<String> {
        val bossTabs = viewModel.contributionTabs
        val onlineList = viewModel.onlineListState.value?.online
        val totalOnline = onlineList?.num ?: 0
        var list = mutableListOf(
            ResourceUtils.getString(R.string.tab_noble_seats),
            ResourceUtils.getString(R.string.tab_online1).format(totalOnline)
        )
        if (!bossTabs.isNullOrEmpty()) {
            list = list.apply {
                add(ResourceUtils.getString(R.string.tab_boss))
            }
        }
        return list
    }

    private fun setupViews() {
        binding.touchOutside.setOnClickListener(DebouncedClickListener {
            handleBackPress()
        })
        binding.ivClose.setOnThrottledClickListener {
            handleBackPress()
        }
        // Only titles are recomputed later, so the page list built here fixes whether the boss tab
        // exists for the life of this view.
        val titles = loadTitles()
        val fragments = createFragments()
        binding.viewPager.adapter = OnlineAndBossVPAdapter(
            fragments,
            childFragmentManager,
            lifecycle
        )

        binding.tabLayout.navigator = CommonNavigator(requireContext()).apply {
            tabAdapter.titles = titles
            adapter = tabAdapter
        }
        binding.viewPager.bindToViewPager(binding.tabLayout)
        // Open on the online tab
        binding.viewPager.setCurrentItem(1, false)
    }

    companion object {
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            roomInfo: LiveRoomInfo
        ): OnlineAndBossDialogFragment {
            return OnlineAndBossDialogFragment().apply {
                // Carrying roomInfo in arguments lets a recreated fragment recover it in
                // onViewCreated.
                arguments = bundleOf("roomInfo" to roomInfo)
            }.also {
                // commitAllowingStateLoss does not throw if the host has already saved its state,
                // but the add can then be lost on restore.
                fragmentManager.beginTransaction()
                    .add(containerId, it, OnlineAndBossDialogFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogOnlineAndBossBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to run before setupViews, since createFragments builds the noble tab from
        // viewModel.roomInfo.
        viewModel.roomInfo = arguments?.getParcelable<LiveRoomInfo>("roomInfo")
        setupViews()
        observeData()
    }

    override fun getContentView(): View? {
        // Hands the parent class the contentLayout view rather than the whole root.
        return binding.contentLayout
    }

    private fun observeData() {
        // Refresh the tab titles when the online count changes
        viewModel.onlineListState.observe(viewLifecycleOwner) {
            // LiveData also delivers its current value when the observer starts, so this runs once
            // right after setup as well as on each later update.
            tabAdapter.titles = loadTitles()
            tabAdapter.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        // External dismiss requests take the same route as the close button and outside taps.
        handleBackPress()
    }
}
