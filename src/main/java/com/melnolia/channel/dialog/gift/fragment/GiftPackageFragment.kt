/*
 * Shows package gifts from the activity-scoped GiftViewModel in a four-column grid, loading them
 * twenty at a time and tracking which one the user has picked. onViewCreated sets up the list
 * first and then registers the observers, so the first request for page 1 is only sent once its
 * results can be received. When a response arrives for page 1 it replaces the list, and any later
 * page is appended. Scrolling to the end asks for the next page, and enabling the mic reloads page
 * 1. Each selection change goes through setSelectedGift, which pushes the gift into the view
 * model.
 */
package com.melnolia.channel.dialog.gift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.logging.Logger
import com.melnolia.channel.databinding.ChannelLayoutGiftListFragmentBinding
import com.melnolia.channel.dialog.gift.adapter.GiftPackageAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import com.melnolia.mate.live.api.model.PackageResult

class GiftPackageFragment : Fragment() {
    /**
     * The activity scope means other fragments of the same activity read the same lastGift and
     * selectedGift.
     */
    private val viewModel by activityViewModels<GiftViewModel>()
    private lateinit var binding: ChannelLayoutGiftListFragmentBinding
    private val adapter by lazy { GiftPackageAdapter().apply {
        onItemClick = { it, gift -> onGiftItemClick(it, gift) }
    } }

    private val emptyLayout get() = binding.emptyLayout

    /**
     * This is an adapter position, not an index within a page. Its starting value of 0 makes the
     * first gift of the first page selected automatically once it loads.
     */
    private var selectedIndex = 0
    private var selectedGift: Gift? = null
    private var packageResult: PackageResult? = null

    private var page = 1
    /**
     * Blocks a second next-page request until a response or an error clears it.
     */
    private var loadingNextPage = false

    private fun observeViewModel() {
        // Clearing the flag here lets a later scroll try to load again.
        viewModel.packageLoadError.observe(viewLifecycleOwner) {
            loadingNextPage = false
            emptyLayout.isVisible = true
            Logger.log("tag", it.message)
        }
        viewModel.packageGifts.observe(viewLifecycleOwner) {
            loadingNextPage = false
            packageResult = it
            val list = packageResult?.list
            if (list.isNullOrEmpty()) {
                // An empty page 1 clears the list. An empty later page keeps the items already
                // shown and reports empty only if the adapter holds nothing.
                if (page == 1) {
                    adapter.setItems(null)
                    emptyLayout.isVisible = true
                } else {
                    emptyLayout.isVisible = adapter.itemCount == 0
                }
            } else {
                emptyLayout.isVisible = false
                // Index is offset by the items already loaded, so selectedIndex is matched against
                // adapter positions.
                val offset = if (page == 1) 0 else adapter.itemCount
                // For example, on page 2 with 20 items already shown, index 3 maps to position 23
                // and is selected only if selectedIndex is 23.
                val giftItems = list.mapIndexed { index, gift ->
                    if (offset + index == selectedIndex) {
                        setSelectedGift(gift)
                    }
                    GiftItem(offset + index == selectedIndex, gift)
                }
                if (page == 1) {
                    adapter.setItems(giftItems)
                } else {
                    adapter.appendItems(giftItems)
                }
            }
        }
        viewModel.loadPackageGifts(page, 20)

        LiveCore.micEnabledData.observe(viewLifecycleOwner) {
            // A null value or false is ignored. Reloading does not reset selectedIndex, so the
            // gift at the same position is selected again.
            if (it == true) {
                page = 1
                viewModel.loadPackageGifts(page, 20)
            }
        }
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(requireContext(), 4)
        // Turning off item animations makes selection toggles redraw in place.
        binding.rcvList.itemAnimator = null
        binding.rcvList.layoutManager = layoutManager
        binding.rcvList.adapter = adapter
        binding.rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastItem = layoutManager.findLastVisibleItemPosition()
                    // On an empty list both values are -1, so reaching idle still calls
                    // loadNextPage, which then depends on hasNextPage.
                    if (lastItem == adapter.itemCount - 1) {
                        // 加载下一页礼物
                        loadNextPage()
                    }
                }
            }
        })
    }

    private fun onGiftItemClick(index: Int, gift: Gift) {
        // Tapping the gift that is already selected does nothing and posts nothing.
        if (selectedIndex == index) {
            return
        }
        // The old position is cleared before the new one is set, so only one item stays marked.
        adapter.setItemSelected(selectedIndex, false)
        adapter.setItemSelected(index, true)
        selectedIndex = index
        setSelectedGift(gift)
    }

    private fun setSelectedGift(gift: Gift?) {
        selectedGift = gift
        viewModel.lastGift = selectedGift
        // lastGift is updated at once, while selectedGift observers get the value later on the
        // main thread.
        viewModel.selectedGift.postValue(selectedGift)
    }

    private fun loadNextPage() {
        // A null result, before the first response, counts as having no next page, so no extra
        // page is requested. While a page is loading, hasNextPage is the previous page's.
        val hasMore = packageResult?.hasNextPage == true
        if (hasMore && !loadingNextPage) {
            loadingNextPage = true
            page++
            viewModel.loadPackageGifts(page, 20)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutGiftListFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Posts the current selection again so the view model matches this fragment after it
        // resumes.
        setSelectedGift(selectedGift)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        observeViewModel()
    }
}
