/*
 * Shows a row of contribution tabs above a pager of BossFragment pages. Both come from the tab
 * list held by the activity-scoped OnlineAndBossViewModel. When the view is created, setupTabs
 * reads that list once and builds one title and one page per entry, in the same order. It installs
 * the pager adapter, then a CommonNavigator whose title views move the pager when tapped. The list
 * is read only at that point, so the view model must already hold its tabs before this fragment's
 * view is created.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.zendelio.indicator.bindToViewPager
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogBossTabBinding
import com.melnolia.mate.live.dialog.adapter.OnlineAndBossVPAdapter
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import app.logging.Logger
import app.scope2.intDpToPx
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import foundation.application
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class BossTabFragment : BaseFragment() {
    lateinit var binding: DialogBossTabBinding
    /**
     * Scoped to the activity, so this fragment reads the same instance and the same
     * contributionTabs as any other fragment of that activity that uses activityViewModels.
     */
    private val viewModel: OnlineAndBossViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogBossTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val contributionTabs = viewModel.contributionTabs
        // With a null or empty list the method returns before any adapter or navigator is set,
        // which leaves the pager and the tab strip empty.
        if (contributionTabs.isNullOrEmpty()) {
            Logger.w(className, "contributionTabs is empty")
            return
        }
        Logger.d(className, contributionTabs.toString())
        val titles = mutableListOf<String>()
        val categoryFragments = mutableListOf<BossFragment>()

        // Titles and pages are mapped from the same list in the same order, so title i always
        // belongs to page i. For three tabs, index 1 shows the second tabName and the page built
        // from the second slug.
        contributionTabs.mapTo(titles) {
            it.tabName
        }
        contributionTabs.mapTo(categoryFragments) {
            BossFragment.newInstance(it.slug)
        }
        binding.viewPager.adapter = OnlineAndBossVPAdapter(
            categoryFragments,
            childFragmentManager,
            lifecycle
        )
        val navigator = CommonNavigator(requireContext()).apply {
            adapter = object : CommonNavigatorAdapter() {
                // Colours are resolved once when the adapter is created, and they come from the
                // application context rather than the title view's context.
                private val normalColorValue = ContextCompat.getColor(application, R.color.color_6F6D8B)
                private val selectedColorValue = ContextCompat.getColor(application, R.color.white)
                private val selectedColorValueBG = ContextCompat.getColor(application, R.color.color_373463)

                // Follows the size of titles, which always equals the number of pages given to the
                // pager adapter.
                override fun getCount() = titles.size

                override fun getIndicator(context: Context?): IPagerIndicator =
                    WrapPagerIndicator(context).apply {
                        roundRadius = 4.intDpToPx
                        fillColor = selectedColorValueBG
                    }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView =
                    SimplePagerTitleView(context).apply {
                        textSize = 16f
                        text = titles[index]
                        normalColor = normalColorValue
                        selectedColor = selectedColorValue
                        // A tap only changes the pager's current item, and no title state is set
                        // here.
                        setOnClickListener {
                            selectTab(binding, index, it)
                        }
                    }

                private fun selectTab(binding: DialogBossTabBinding, index: Int, view: View) {
                    binding.viewPager.setCurrentItem(index)
                }
            }
        }
        binding.tabLayout.navigator = navigator
        binding.viewPager.bindToViewPager(binding.tabLayout)
    }
}
