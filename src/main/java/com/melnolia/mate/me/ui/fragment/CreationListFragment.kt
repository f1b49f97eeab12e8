/*
 * Shows the profile owner's artwork cards in a list with a state view above them and a load-more
 * footer below, all drawing on the activity-scoped ProfileViewModel. The first onResume asks for
 * the list. The footer asks for more pages, and each emission of artworkListLiveData refreshes the
 * state view, the cards and the footer. Clicking a card records it and then routes by item type.
 * Exposure tracking reports the cards that show on screen.
 */
package com.melnolia.mate.me.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.dalsato.soda.utils.getItemAt
import com.melnolia.mate.base.recyclerview.FixStaggerGridLayoutManager
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.me.R
import com.melnolia.mate.me.adapter.ContentCardAdapter
import com.melnolia.mate.me.databinding.FragmentCreationListBinding
import com.melnolia.mate.me.listener.ItemShowDetector
import com.melnolia.mate.me.model.Card
import com.melnolia.mate.me.viewmodel.ProfileViewModel
import com.melnolia.mate.ui.adapter.StateViewAdapter
import app.scope2.intDpToPx

class CreationListFragment : AbsBaseFragment() {

    companion object {
        fun newInstance(): CreationListFragment {
            return CreationListFragment()
        }
    }

    /**
     * Scoped to the activity, so this list shares user info and artwork state with the rest of the
     * profile screen.
     */
    private val profileViewModel by activityViewModels<ProfileViewModel>()

    private val contentAdapter = ContentCardAdapter()
    private val stateAdapter = StateViewAdapter()
    private val loadMoreAdapter = LoadMoreAdapter()
    private var exposureDetectorAttached = false

    /**
     * Inflated lazily once per fragment instance, so onCreateView returns the same root view each
     * time it is called.
     */
    private val binding by lazy {
        FragmentCreationListBinding.inflate(layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The first resume sets keyboardFocusEnabled and requests the list with false, so later
        // resumes do not reload it.
        if (!keyboardFocusEnabled) {
            keyboardFocusEnabled = true
            profileViewModel.loadArtworkList(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeData()
    }

    private fun setupList() {
        // Every click is tracked first. Episode cards open the album route with their id as a
        // long, and all other cards open the feed detail route with the id as a string. Both
        // routes carry the exposure event id and the personal_detail page source.
        contentAdapter.onItemClickListener = {
            profileViewModel.trackCardClick(it)
            if (it.itemType == Card.ItemType.Episode) {
                ARouter.getInstance().build("/home/album")
                    .withLong("albumId", it.id)
                    .withString("view_event_id", it.exposureEventId)
                    .withString("page_source", "personal_detail")
                    .navigation(requireActivity())
            } else {
                ARouter.getInstance().build("/home/feedDetail")
                    .withString("cate", "ugcContent")
                    .withString("detailId", it.id.toString())
                    .withString("viewEventId", it.exposureEventId)
                    .withString("view_event_id", it.exposureEventId)
                    .withString("page_source", "personal_detail")
                    .navigation(requireActivity())
            }
        }
        // Passes true, unlike the false passed by the first resume.
        loadMoreAdapter.loadMoreListener = {
            profileViewModel.loadArtworkList(true)
        }
        binding.rev.layoutManager = FixStaggerGridLayoutManager(2, 1)
        // The order sets the layout: the state view sits above the cards and the load-more footer
        // below them.
        val wrapper = ConcatAdapter(stateAdapter, contentAdapter, loadMoreAdapter)
        binding.rev.adapter = wrapper
        // Positions with no card in the content adapter are skipped rather than tracked.
        // The list view is kept across view recreation, so the detector is attached once.
        if (!exposureDetectorAttached) {
            exposureDetectorAttached = true
            ItemShowDetector(binding.rev, contentAdapter) { pos ->
                contentAdapter.getItemAt(pos)?.let {
                    profileViewModel.trackCardExposure(it)
                }
            }
        }
    }

    private fun observeData() {
        // The loading state shows until the first artwork emission dismisses it or replaces it
        // with the empty state.
        stateAdapter.showLoading()
        profileViewModel.userInfoLiveData.observe(viewLifecycleOwner) {
            // Bottom padding is 16 dp when canInteractWithTarget is false and 64 dp otherwise.
            if (!profileViewModel.canInteractWithTarget()) {
                binding.rev.setPadding(0, 0, 0, 16.intDpToPx.toInt())
            } else {
                binding.rev.setPadding(0, 0, 0, 64.intDpToPx.toInt())
            }
        }
        profileViewModel.artworkListLiveData.observe(viewLifecycleOwner) {
            // On error the state view is cleared, but the list that came with the result is still
            // shown, and the footer is told false so it stops offering more.
            if (it.error) {
                stateAdapter.dismiss()
                contentAdapter.submitList(it.list) {
                    loadMoreAdapter.updateState(false)
                }
            } else {
                if (it.list.isEmpty()) {
                    // An empty, error-free result shows the no-art text and icon in place of the
                    // loading view.
                    stateAdapter.setState(
                        R.string.haveno_art,
                        icon = R.drawable.me_ic_empty
                    )
                } else {
                    stateAdapter.dismiss()
                }
                // The footer state is set in the submitList callback, using hasMore from this
                // emission.
                contentAdapter.submitList(it.list) {
                    loadMoreAdapter.updateState(it.hasMore)
                }
            }
        }
    }
}
