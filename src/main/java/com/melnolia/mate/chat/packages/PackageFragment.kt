/*
 * Shows a paged grid of package gifts, four per row, and keeps one of them selected, sharing that
 * choice with the activity-scoped GiftViewModel. Loads are requested from the view model, and
 * results come back through its packageGifts LiveData, which appends each new page to gifts and
 * rebuilds every grid item. Errors clear the paging flag and show the empty view. Scrolling to the
 * last item asks for the next page, and enabling the mic restarts from page 1.
 */
package com.melnolia.mate.chat.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.ext.dpToPx
import app.logging.Logger
import com.drakeet.multitype.MultiTypeAdapter
import chat.adapter.PackageAdapter
import com.melnolia.mate.chat.databinding.FragmentGiftListBinding
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import com.melnolia.mate.live.api.model.PackageResult

class PackageFragment : BaseFragment() {
    private var binding: FragmentGiftListBinding? = null
    private var page = 1
    /**
     * Starts at 0, so the first gift is marked as selected when the first page arrives.
     */
    private var selectedIndex = 0
    private var selectedGift: Gift? = null
    private var lastResult: PackageResult? = null
    /**
     * Set before a next-page request and cleared by both the result and error observers, so
     * repeated idle events at the end of the list don't request the same page twice.
     */
    private var loadingNextPage = false
    private val gifts = mutableListOf<Gift>()
    private val adapter = MultiTypeAdapter()
    private val viewModel by activityViewModels<GiftViewModel>()
    var compactMode = false

    private fun setupList() {
        binding?.apply {
            // compactMode is read only here, once per view, so it must be set before onViewCreated
            // runs.
            if (compactMode) {
                revGift.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = 400f.dpToPx().toInt()
                }
            }
            revGift.layoutManager = GridLayoutManager(requireContext(), 4)
            revGift.adapter = adapter
            adapter.register(GiftItem::class.java, PackageAdapter { index, gift ->
                if (index == selectedIndex) return@PackageAdapter
                // Only the old and the tapped positions are replaced with flipped copies. For
                // example, if selectedIndex is 0 and position 5 is tapped, item 0 becomes
                // unselected, item 5 becomes selected, and the rest stay as they are.
                adapter.items = adapter.items.mapIndexed { i: Int, o: Any ->
                    when (i) {
                        selectedIndex -> (o as GiftItem).copy(isSelected = false)
                        index -> (o as GiftItem).copy(isSelected = true)
                        else -> o
                    }
                }
                adapter.notifyDataSetChanged()
                selectedGift = gift.copy(giftCount = 1)
                selectGift(selectedGift)
                // Updated last, because the mapping above needs the old index to clear the
                // previous mark.
                selectedIndex = index
            })
            revGift.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Load the next page once scrolling stops on the last item
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lastVisibleItemPosition =
                            (revGift.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                        // Compared against gifts.lastIndex, so with 100 loaded gifts a request is
                        // made only when position 99 is visible and the last result reported
                        // another page.
                        if (lastVisibleItemPosition == gifts.lastIndex) {
                            if (lastResult?.hasNextPage == true && !loadingNextPage) {
                                loadingNextPage = true
                                page += 1
                                viewModel.loadPackageGifts(page, 100)
                            }
                        }
                    }
                }
            })
        }
    }

    private fun observeData() {
        viewModel.apply {
            packageLoadError.observe(viewLifecycleOwner) {
                loadingNextPage = false
                binding?.llNormal?.visibility = View.VISIBLE
                Logger.log("tag", it.message)
            }
            packageGifts.observe(viewLifecycleOwner) {
                // A result delivered again to a new view was already appended when it first arrived.
                val alreadyAdded = it === lastResult
                loadingNextPage = false
                lastResult = it
                val list = it?.list
                binding?.llNormal?.visibility =
                    if (list == null || list.isEmpty()) View.VISIBLE else View.GONE
                if (!alreadyAdded) list?.let { gifts.addAll(it) }
                // Every response rebuilds the whole grid and, while this page is shown, republishes
                // the gift at selectedIndex with count 1. If the list is shorter than selectedIndex,
                // nothing is marked.
                adapter.items = gifts.mapIndexed { index, gift ->
                    if (index == selectedIndex) {
                        this@PackageFragment.selectedGift = gift.copy(giftCount = 1)
                        if (isResumed) selectGift(this@PackageFragment.selectedGift)
                    }
                    GiftItem(index == selectedIndex, gift)
                }
                adapter.notifyDataSetChanged()
            }
            // When the mic is already enabled, its observer performs the first load.
            if (gifts.isEmpty() && LiveCore.micEnabledData.value != true) loadPackageGifts(page, 100)

            LiveCore.micEnabledData.observe(viewLifecycleOwner) {
                if (it == true) {
                    // Clearing gifts before requesting page 1 makes the coming result replace the
                    // grid instead of being appended to old pages; selectedIndex is kept.
                    gifts.clear()
                    page = 1
                    loadPackageGifts(page, 100)
                }
            }
        }
    }

    /**
     * Stores the gift, then gives it to the view model in two ways: lastGift is set at once, while
     * selectedGift is updated through postValue, so its observers see the change later on the main
     * thread.
     */
    private fun selectGift(gift: Gift?) {
        selectedGift = gift
        viewModel.apply {
            lastGift = this@PackageFragment.selectedGift
            selectedGift.postValue(this@PackageFragment.selectedGift)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGiftListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // View callbacks use binding?., so they skip view updates once this is null.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Republishes this page's remembered selection when it becomes visible again; this is null
        // if nothing has loaded yet.
        selectGift(selectedGift)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupList must run before observeData so the GiftItem binder is registered before the
        // observers assign items.
        setupList()
        observeData()
    }
}
