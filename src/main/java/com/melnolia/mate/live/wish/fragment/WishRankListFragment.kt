/*
 * Shows the wish supporter ranking for one anchor in a panel that newInstance adds to a container
 * the caller chooses. onViewCreated wires the views, starts observing the activity-scoped
 * WishRankListViewModel, shows a loading state and requests the ranking. Pull-to-refresh sends the
 * same request again. Each finished rankState either fills the list or shows the empty state, and
 * in both cases it ends the refresh spinner. Tapping a row passes that row's userNumber to the
 * activity when the activity is a FragmentHost.
 */
package com.melnolia.mate.live.wish.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.click.DebouncedClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutWishRankListFragmentBinding
import com.melnolia.mate.live.wish.adapter.WishRankListAdapter
import com.melnolia.mate.live.wish.model.WishRankListViewModel
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.scope2.isFullscreen
import app.scope2.setHeight
import app.listener.Dismissible
import app.listener.FragmentHost
import app.toast.ToastHelper

class WishRankListFragment : CustomAnimationFragment(), Dismissible {

    private lateinit var binding: LayoutWishRankListFragmentBinding
    /**
     * Scoped to the activity, so the rank state outlives this fragment's view and is shared with
     * anything else in that activity that uses this ViewModel.
     */
    private val viewModel by activityViewModels<WishRankListViewModel>()
    /**
     * Created on first access in initViews. Row taps reach the activity only when it implements
     * FragmentHost and are dropped otherwise.
     */
    private val adapter by lazy {
        WishRankListAdapter().apply {
            listener = { _, item ->
                when (val host = activity) {
                    is FragmentHost -> host.onMessage(item.userNumber)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with its arguments and adds it at once, tagged with the class name.
         * commitAllowingStateLoss lets this run after the host has saved its state, but then the
         * transaction is not restored.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            anchorUserId: String,
            contentHeight: Int,
        ): WishRankListFragment {
            val fragment =
                WishRankListFragment().apply {
                    arguments =
                        bundleOf(
                            "anchorUserId" to anchorUserId,
                            "contentHeight" to contentHeight,
                        )
                }
            fragmentManager
                .beginTransaction()
                .add(containerId, fragment, WishRankListFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }

    private fun getAnchorUserId(): String = arguments?.getString("anchorUserId") ?: ""

    /**
     * Bundle.getInt returns 0 for a missing key, so the dp_500 fallback applies only when
     * arguments itself is null.
     */
    private fun getContentHeight(): Int = arguments?.getInt("contentHeight")
        ?: ResourceUtils.getDimensionPixelSize2(R.dimen.dp_500)

    private fun initViews() {
        // Only the bottom edge is padded, and only in fullscreen, so the content stays above the
        // navigation bar.
        binding.contentLayout.setPadding(
            0,
            0,
            0,
            if (requireActivity().isFullscreen) {
                // In fullscreen, a zero from getNavigationBarHeight falls back to dp_24 bottom padding.
                ImmersionBar
                    .getNavigationBarHeight(
                        requireActivity(),
                    ).takeIf { it != 0 } ?: ResourceUtils.getDimensionPixelSize2(R.dimen.dp_24)
            } else {
                ResourceUtils.getDimensionPixelSize2(R.dimen.dp_0)
            },
        )
        binding.contentLayout.setHeight(getContentHeight())
        // Back and close both route through handleBackPress, which is the same path that dismiss
        // takes.
        binding.backButton.setOnClickListener(
            DebouncedClickListener {
                handleBackPress()
            },
        )
        binding.closeButton.setOnClickListener(
            DebouncedClickListener {
                handleBackPress()
            },
        )
        binding.refreshLayout.setOnRefreshListener {
            viewModel.getWishSupporterRank(getAnchorUserId())
        }
        binding.rcvList.layoutManager = LinearLayoutManager(requireContext())
        binding.rcvList.itemAnimator = null
        binding.rcvList.adapter = adapter
    }

    private fun observeData() {
        // Loading states are ignored, so the current view stays until a finished state arrives. An
        // error is toasted but does not stop the list update. For example, an error with a null
        // result shows the toast and then the empty state.
        viewModel.rankState.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) {
                return@observe
            }
            state.errorMessage?.let { msg ->
                ToastHelper.showShortToast(msg)
            }
            val list = state.result?.vos
            if (list.isNullOrEmpty()) {
                // Passing null clears rows left over from an earlier result.
                adapter.setItems(null)
                stopRefreshing()
                showState(SimpleStateView.State.Empty())
            } else {
                adapter.setItems(list)
                stopRefreshing()
                showState(null)
            }
        }
    }

    /**
     * Null means show the list and remove the state view. Otherwise the list becomes INVISIBLE
     * rather than GONE, so it keeps its layout size.
     */
    private fun showState(
        state: SimpleStateView.State?,
    ) {
        if (state == null) {
            binding.stateView.visibility = View.GONE
            binding.rcvList.visibility = View.VISIBLE
        } else {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.showState(state)
            binding.rcvList.visibility = View.INVISIBLE
        }
    }

    private fun stopRefreshing() {
        binding.refreshLayout.setRefreshing(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutWishRankListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initViews must run before observeData because the observer uses the adapter and views that
     * it sets up. The loading view shown here stays until the first finished state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
        showState(SimpleStateView.State.Loading())
        viewModel.getWishSupporterRank(getAnchorUserId())
    }

    /**
     * The panel container that initViews sized and padded.
     */
    override fun getContentView(): View = binding.contentLayout

    override fun dismiss() {
        handleBackPress()
    }

}
