/*
 * Shows a user's gift wall as a four-column grid, with data loaded through the activity-scoped
 * GiftWallViewModel. initViews builds a ConcatAdapter on a GridLayoutManager, with a state
 * placeholder first and the gift adapter after it. initData then observes viewState, and on each
 * loaded result it fills the header, wires the help and settings buttons and hands the list to the
 * adapter. Help, settings and gift detail screens are added as child fragments into
 * fl_fragment_container. initViews must run before initData because the observer uses the adapter
 * and layout manager it creates.
 */
package com.melnolia.mate.chat.gift

import app.click.DebouncedClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import app.audio.LiveCore
import app.common.ResourceUtils
import app.common.TimeUtils
import app.listener.Dismissible
import app.scope2.removeIfAdded
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.LayoutGiftWallFragmentBinding
import com.melnolia.mate.chat.vm.GiftWallViewModel
import com.melnolia.mate.live.wish.fragment.CustomAnimationFragment
import com.melnolia.mate.live.wish.fragment.GiftWallHelpFragment
import com.melnolia.mate.live.wish.fragment.GiftWallSettingFragment
import com.melnolia.mate.live.wish.model.GiftWallData
import com.melnolia.mate.live.wish.model.GiftWallUseItemData
import com.melnolia.mate.ui.adapter.StateViewAdapter

/**
 * 礼物墙
 */
class GiftWallFragment : CustomAnimationFragment(), Dismissible {
    /**
     * Both values are read from the arguments bundle that show fills, and they are null when the
     * fragment was created without it.
     */
    private val hostId get() = arguments?.getString("hostId")
    private val userInfo get() = arguments?.getParcelable<UserInfo>("key_user_info")
    private lateinit var binding: LayoutGiftWallFragmentBinding
    private val viewModel: GiftWallViewModel by activityViewModels()
    private var adapter: GiftWallAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var giftWallData: GiftWallData? = null
    private val stateViewAdapter = StateViewAdapter(true)
    /**
     * Created on the first loaded result and then reused; it reads giftWallData each time it is
     * called, so later results change spans without a new lookup.
     */
    private var spanSizeLookup: SpanSizeLookup? = null

    // Without data every cell is treated as type 2 (single span)
    private fun getItemViewType(
        position: Int,
        data: List<GiftWallUseItemData>?
    ): Int {
        val list = data ?: return 2
        return list[position].itemType
    }

    private fun initData() {
        viewModel.viewState.observe(viewLifecycleOwner) { giftWallDataResult ->
            val giftWallDataValue = giftWallDataResult.giftWallData
            // Results that are still loading or carry no data are ignored, so the previous content
            // stays on screen.
            if (!giftWallDataResult.isLoading && giftWallDataValue != null) {
                giftWallData = giftWallDataValue
                binding.tvName.text =
                    ResourceUtils.getString(R.string.text_gift_wall_nikename, userInfo?.nickName)
                val canSet = giftWallData?.canSet ?: false
                val countdownSeconds = giftWallData?.countdownSeconds ?: 0L
                // countdownSeconds is in seconds while formatCountdown receives milliseconds, so
                // 90 becomes 90000.
                binding.tvDesc.text = TimeUtils.formatCountdown(countdownSeconds * 1000)
                binding.ivGwSetting.visibility = if (canSet) View.VISIBLE else View.GONE
                binding.ivGwHelp.setOnThrottledClickListener {
                    GiftWallHelpFragment.newInstance(
                        childFragmentManager,
                        R.id.fl_fragment_container
                    )
                }
                binding.ivGwSetting.setOnThrottledClickListener {
                    // Settings opens only when a hostId was supplied; its save callback fetches
                    // again, which runs this observer anew.
                    hostId?.run {
                        GiftWallSettingFragment.newInstance(
                            childFragmentManager,
                            R.id.fl_fragment_container,
                            this
                        ).onSaveCallback = {
                            viewModel.fetchGiftData()
                        }
                    }
                }

                if (spanSizeLookup == null)
                    spanSizeLookup = object : SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // The state row is position 0 of the ConcatAdapter and fills all 4
                            // columns while it has an item. Otherwise item type 1 takes the full
                            // row and any other type takes one column, giving four per row.
                            return if (position == 0 && stateViewAdapter.itemCount > 0)
                                4
                            else
                                when (getItemViewType(position, giftWallData?.totalList?.filterNotNull())) {
                                    1 -> 4
                                    else -> 1
                                }
                        }
                    }
                layoutManager?.spanSizeLookup = spanSizeLookup
                val totalList = giftWallDataValue.totalList
                // A null or empty list shows the not-set message in the state row; otherwise the
                // state row is dismissed.
                if (totalList.isNullOrEmpty())
                    stateViewAdapter.setState(R.string.host_text_giftwall_notset)
                else
                    stateViewAdapter.dismiss()

                adapter?.setData(totalList?.filterNotNull())
            }
        }
        // The fetch starts only after the observer is registered, and the loading state shows
        // until the first loaded result replaces it.
        viewModel.fetchGiftData()
        stateViewAdapter.showLoading()
    }

    private fun initViews() {
        // The empty listener makes the root clickable, so taps on it are handled here rather than
        // reaching views behind the fragment.
        binding.root.setOnClickListener(DebouncedClickListener {
        })
        val giftWallAdapter = GiftWallAdapter()
        adapter = giftWallAdapter
        // stateViewAdapter comes first, so its item is position 0, which the span lookup relies
        // on.
        binding.rv.adapter = ConcatAdapter(stateViewAdapter, giftWallAdapter)
        layoutManager = GridLayoutManager(requireActivity(), 4)
        binding.rv.layoutManager = layoutManager
        // Clicking a gift with an id loads its full info by that id, then opens the detail child
        // fragment with the user and host.
        adapter?.itemClickListener = { data, _ ->
            data.giftInfo?.giftId?.let {
                viewModel.fetchGiftItem(it.toLong()) { giftInfo ->
                    GiftWallItemFragment.show(
                        childFragmentManager,
                        R.id.fl_fragment_container,
                        giftInfo,
                        userInfo, hostId
                    )
                }
            }
        }

        // Closing removes this fragment through removeIfAdded.
        binding.ivClose.setOnClickListener(DebouncedClickListener { removeIfAdded() })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LayoutGiftWallFragmentBinding.inflate(inflater, container, false).apply {
        // binding is set here, and the other methods use it because they run after onCreateView.
        binding = this
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared view model gets the user before any fetch is started.
        viewModel.userInfo = userInfo
        initViews()
        initData()
        // Each time video becomes enabled, the wall is fetched again.
        LiveCore.videoEnabledData.observe(viewLifecycleOwner) {
            if (it == true) {
                viewModel.fetchGiftData()
            }
        }
    }

    /**
     * Gives contentLayout to the CustomAnimationFragment base class.
     */
    override fun getContentView() = binding.contentLayout

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            id: Int,
            userInfo: UserInfo,
            hostUserId: String?
        ) {
            // Puts the user and host id into the arguments, then adds the fragment to the given
            // container, tagged with its class name. commitAllowingStateLoss lets the add proceed
            // even after state is saved, though it may then be lost on restore.
            GiftWallFragment().apply {
                arguments = bundleOf(
                    "key_user_info" to userInfo,
                    "hostId" to hostUserId,
                )
            }.let {
                fragmentManager.beginTransaction()
                    .add(id, it, GiftWallFragment::class.java.name).commitAllowingStateLoss()
            }
        }
    }
}
