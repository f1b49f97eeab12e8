/*
 * Shows a live room's ranking in one RecyclerView, with a top-three block, the remaining entries
 * and a state view chained together, plus a pinned row at the bottom for the current user's own
 * entry. When the view is created it wires up the list and pull-to-refresh. It then checks the
 * slug argument and the room number from the activity-scoped view model before asking the
 * fragment-scoped view model for data. Each result fills the adapters or shows an empty or error
 * state, then rebuilds or removes the bottom row. A view event is logged each time the fragment
 * resumes.
 */
package com.melnolia.mate.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.UserManager
import app.image.loadImage
import app.listener.FragmentHost
import app.audio.LiveCore
import app.logging.Logger
import app.scope2.formatCount
import app.scope2.setGone
import app.scope2.setInvisible
import app.scope2.setVisible
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.FragmentRevContributionBinding
import com.melnolia.mate.live.databinding.ItemContributionRankingBinding
import com.melnolia.mate.live.dialog.adapter.BossTop3Adapter
import com.melnolia.mate.live.dialog.adapter.OnlineAdapter
import com.melnolia.mate.live.dialog.vm.BossViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter

class BossFragment : BaseFragment() {

    lateinit var binding: FragmentRevContributionBinding

    /**
     * Shared with the host activity, it supplies the room info whose number goes into every
     * request and tracking event.
     */
    private val onlineAndBossViewModel by activityViewModels<OnlineAndBossViewModel>()

    /**
     * Scoped to this fragment; its bossResult LiveData feeds the single observer registered in
     * loadRankingData.
     */
    private val bossViewModel by viewModels<BossViewModel>()

    private val top3Adapter by lazy {
        BossTop3Adapter().apply {
            // A tap passes the user id on only if the activity implements FragmentHost; otherwise
            // it does nothing.
            itemClickListener = { _, item ->
                (activity as? FragmentHost)?.onMessage(item.userId)
            }
        }
    }
    private val onlineAdapter by lazy {
        OnlineAdapter(2).apply {
            onItemClick = { _, item ->
                (requireActivity() as? FragmentHost)?.onMessage(item.userId)
            }
        }
    }
    /**
     * Last in the concat order, so loading, empty and error states appear below any ranking rows.
     */
    private val stateViewAdapter = StateViewAdapter(true)
    /**
     * Holds the bottom self row while it is attached to flBottom; null means it must be inflated
     * again before use.
     */
    private var rankingItemBinding: ItemContributionRankingBinding? = null

    private fun setupRecycler() {
        val concatAdapter = ConcatAdapter(
            top3Adapter, onlineAdapter, stateViewAdapter
        )
        binding.rev.layoutManager = LinearLayoutManager(requireContext())
        binding.rev.adapter = concatAdapter
        // A refresh only hides the state view and requests again; the observer already registered
        // in loadRankingData receives the new result.
        binding.refreshLayout.setOnRefreshListener {
            stateViewAdapter.dismiss()
            bossViewModel.getBossLive(getRoomNumber(), getSlug())
        }
    }

    private fun getRoomNumber(): Long {
        val roomInfo = onlineAndBossViewModel.roomInfo
        // A missing room info or room number becomes 0, which loadRankingData rejects.
        return roomInfo?.roomNumber?.toLong() ?: 0L
    }

    private fun getSlug(): String {
        // A missing argument yields an empty string, which the isBlank check rejects.
        return arguments?.getString("slug") ?: ""
    }

    private fun loadRankingData() {
        // With invalid params no request is made and no observer is added, and refresh is
        // disabled, so the list stays empty.
        if (getSlug().isBlank() || getRoomNumber() == 0L) {
            Logger.log(
                className, "invalid params `slug` or `roomNumber`"
            )
            binding.refreshLayout.isEnabled = false
            return
        }

        stateViewAdapter.showLoading()
        bossViewModel.getBossLive(getRoomNumber(), getSlug())
        // Bound to viewLifecycleOwner, so the observer is removed with the view and added again on
        // each new view.
        bossViewModel.bossResult.observe(
            viewLifecycleOwner
        ) {
            // Stops the refresh animation for every result, whether it succeeded or failed.
            binding.refreshLayout.finishRefresh()
            if (it.errorMessage.isNullOrBlank()) {
                val result = it.rankingResult
                val rankingList = result?.rankingList
                if (rankingList.isNullOrEmpty()) {
                    onlineAdapter.submitList(null)
                    top3Adapter.setData(null)
                    stateViewAdapter.setState(
                        R.string.tab_online_empty,
                        icon = R.drawable.ic_empty_ranking
                    )
                } else {
                    stateViewAdapter.dismiss()

                    // Up to three entries all go to the top block. For example, five entries send
                    // indices 0 to 2 to top3Adapter and 3 to 4 to onlineAdapter.
                    if (rankingList.size < 4) {
                        top3Adapter.setData(rankingList)
                        onlineAdapter.submitList(null)
                    } else {
                        top3Adapter.setData(
                            rankingList.subList(
                                0, 3
                            )
                        )
                        onlineAdapter.submitList(
                            rankingList.subList(
                                3, rankingList.size
                            )
                        )
                    }
                }

                // Runs even when the list is empty, so the self row follows result.me regardless
                // of the ranking rows.
                bindSelfRanking(result?.me)

            } else {
                onlineAdapter.submitList(null)
                top3Adapter.setData(null)
                // The error branch leaves the self row as the previous result left it.
                stateViewAdapter.setState(titleStr = it.errorMessage)
            }
        }
    }

    private fun bindSelfRanking(online: UserOnline?) {
        // The navigation bar height becomes bottom padding on the lowest view: the recycler when
        // there is no self row, otherwise flBottom.
        val navHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        val user = UserManager.userInfo

        // The row is shown only when the account id string differs from the live room name and the
        // result carries a me entry.
        val isNoSelf = (user?.accountId?.toString() != LiveCore.getLiveInfo()?.roomName)

        if (isNoSelf.not() || (online == null)) {
            rankingItemBinding?.root?.setGone()
            binding.rev.setPadding(0, 0, 0, navHeight)
            binding.flBottom.setPadding(0, 0, 0, 0)
            binding.flBottom.removeAllViews()
            // The row was removed from its parent, so inflate a fresh one next time
            rankingItemBinding = null
        } else {
            if (rankingItemBinding == null) {
                rankingItemBinding = ItemContributionRankingBinding.inflate(
                    layoutInflater, binding.flBottom, true
                )
            }
            rankingItemBinding?.run {
                // A null rank counts as -1, so a null or negative rank hides the number but keeps
                // its space, because the view is made invisible rather than gone.
                if ((online.rank ?: -1L) < 0L) {
                    sort.setInvisible()
                } else {
                    sort.setVisible()
                    sort.text = "${online.rank}"
                }
                avatar.loadImage(
                    online.avatarUrl
                )
                nickname.text = online.nickName
                tags.setUserInfo(
                    specialEffects = online.specialEffects,
                    gender = online.genderEx,
                    age = online.age
                )
                // A null or zero charm value removes the value view from the layout entirely.
                if (online.charmVal == null || online.charmVal == 0) {
                    value.setGone()
                } else {
                    value.setVisible()
                    value.text = "${online.charmVal?.formatCount()}"
                }
            }

            binding.rev.setPadding(0, 0, 0, 0)
            binding.flBottom.setPadding(0, 0, 0, navHeight)
        }
    }

    private fun trackViewContribution() {
        val roomInfo = onlineAndBossViewModel.roomInfo
        // A missing or unknown room type is logged as an empty string.
        val roomType = when (roomInfo?.roomType ?: 0) {
            1 -> "voiceLive"
            2 -> "videoLive"
            3 -> "partyLive"
            else -> ""
        }
        // Called from onResume, so the event fires on every return to the fragment, not just the
        // first.
        StatisticsCenter.addEvent(
            "view_live_contribution", mapOf(
                "room_type" to roomType,
                "room_number" to "${roomInfo?.roomNumber ?: 0}",
                "host" to (if (LiveCore.isSelfLive()) "1" else "0"),
                "slug" to getSlug()
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned view.
        binding = FragmentRevContributionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        // Must follow setupRecycler, since loading uses the state adapter and the refresh layout
        // that it sets up.
        loadRankingData()
    }

    override fun onResume() {
        super.onResume()
        trackViewContribution()
    }

    companion object {

        /**
         * This argument is the only source for getSlug, and a blank slug makes the fragment skip
         * loading.
         */
        fun newInstance(slug: String): BossFragment {
            return BossFragment().apply {
                arguments = bundleOf(
                    "slug" to slug
                )
            }
        }

    }
}
