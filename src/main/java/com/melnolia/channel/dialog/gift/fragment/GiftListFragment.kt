/*
 * Shows the shared gift list in a four-column grid and keeps track of which gift is selected. The
 * gift list, load errors and the current selection all go through the GiftViewModel that the
 * activity owns. Each new list marks the item at selectedIndex as selected and publishes that
 * gift. A click moves the selection, and onResume publishes it again.
 */
package com.melnolia.channel.dialog.gift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.melnolia.channel.databinding.ChannelLayoutGiftListFragmentBinding
import com.melnolia.mate.chat.gift.adapter.GiftListAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import app.logging.Logger
import app.toast.ToastHelper

class GiftListFragment : Fragment() {

    private lateinit var binding: ChannelLayoutGiftListFragmentBinding
    /**
     * Starts at 0, so the first gift is selected by default. It is kept across list reloads, so
     * the same position stays selected.
     */
    private var selectedIndex = 0
    private var selectedGift: Gift? = null
    // Shared with the hosting activity
    private val viewModel: GiftViewModel by activityViewModels()
    private val adapter by lazy {
        GiftListAdapter().apply {
            listener = { index, gift ->
                onGiftItemClick(index, gift)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelLayoutGiftListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Publishes the selection again each time the fragment resumes. This posts null if no list
        // has arrived yet.
        updateSelectedGift(selectedGift)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.giftLoadError.observe(viewLifecycleOwner) {
            ToastHelper.showShortToast(it.toUserMessage())
            Logger.log("tag", it.message)
        }
        // Selection flags are rebuilt from selectedIndex on every emission. If the list shrinks
        // below it (index 5 with 3 gifts), no item is marked and selectedGift keeps its old value.
        viewModel.giftList.observe(viewLifecycleOwner) { gifts ->
            adapter.setItems(gifts.mapIndexed { index, gift ->
                if (index == selectedIndex) {
                    updateSelectedGift(gift)
                }
                GiftItem(index == selectedIndex, gift)
            })
        }
        viewModel.loadGifts()
    }


    private fun setupRecyclerView() {
        binding.emptyLayout.visibility = View.GONE
        binding.rcvList.itemAnimator = null
        binding.rcvList.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rcvList.adapter = adapter
    }

    private fun onGiftItemClick(index: Int, gift: Gift) {
        val lastIndex = selectedIndex
        // Tapping the already selected item does nothing. Otherwise only the old and new positions
        // are updated.
        if (lastIndex != index) {
            adapter.setItemSelected(lastIndex, false)
            adapter.setItemSelected(index, true)
            selectedIndex = index
            updateSelectedGift(gift)
        }
    }

    private fun updateSelectedGift(gift: Gift?) {
        selectedGift = gift
        viewModel.lastGift = selectedGift
        // lastGift changes at once, but postValue reaches observers later on the main thread.
        viewModel.selectedGift.postValue(selectedGift)
    }
}
