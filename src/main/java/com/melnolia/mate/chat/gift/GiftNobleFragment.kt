/*
 * Shows noble gifts in a four-column grid and shares the chosen gift with the host activity
 * through GiftViewModel. onViewCreated sets up the grid, then observeData subscribes to
 * user-change events and to nobleGiftState and asks for a load. Each loaded list is flagged as
 * noble and wrapped in GiftItem, with the entry at selectedPosition marked. Clicks move that mark,
 * and setSelectedGift writes the gift to the view model, which onResume repeats.
 */
package com.melnolia.mate.chat.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.account.UserManager
import event.UserChangeEvent
import com.melnolia.mate.chat.databinding.LayoutGiftNobleFragmentBinding
import com.melnolia.mate.chat.gift.adapter.GiftListAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import com.jeremyliao.liveeventbus.LiveEventBus

class GiftNobleFragment:Fragment() {


/**
 * Scoped to the activity, so sibling pages read and overwrite the same lastGift and selectedGift.
 */
private val viewModel:GiftViewModel by activityViewModels()
private val adapter by lazy {
    GiftListAdapter().apply {
        listener = { pos, item->
            onGiftItemClick(pos,item)
        }
    }
}

lateinit var binding: LayoutGiftNobleFragmentBinding
/**
 * Starts at 0, so the first gift is selected after the first load.
 */
private var selectedPosition = 0
private var selectedGift: Gift? = null

    private fun observeData(){
        // Reload the list when the current user's data changes
        LiveEventBus
            .get<UserChangeEvent>(UserChangeEvent::class.java)
            .observe(viewLifecycleOwner){
                val userId = it.userId
                // Only events for the signed-in user reload the list.
                if (userId == UserManager.userInfo?.userId) {
                    viewModel.loadNobleGiftList()
                }
            }
        viewModel.nobleGiftState.observe(viewLifecycleOwner){ state->
            if (!state.isLoading) {
              val gifts =  state.giftList
                if (gifts.isNullOrEmpty()){
                    adapter.setItems(null)
                }else {
                    val temps = ArrayList<GiftItem>(gifts.size)
                    gifts.forEachIndexed { index, gift ->
                        gift.isNobleGift = true

                        // selectedPosition survives reloads; if the new list is shorter, no item
                        // is marked and the previous selectedGift stays. Only the page shown
                        // publishes it; a page built beside it keeps it for its onResume.
                        if (index == selectedPosition) {
                            if (isResumed) setSelectedGift(gift) else selectedGift = gift
                        }
                        // With selectedPosition 2 and five gifts, only the third GiftItem starts
                        // selected.
                        val item=GiftItem(index == selectedPosition, gift)
                       temps.add(    item)
                    }
                    adapter.setItems(temps
                    )
                }
            }
        }
        viewModel.loadNobleGiftList()
    }

    private fun initRecyclerView() {
        binding.emptyLayout.visibility = View.GONE
        binding.rcvList.itemAnimator = null
        binding.rcvList.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rcvList.adapter = adapter
    }
    private fun onGiftItemClick(pos: Int, item: Gift) {
        // Tapping the already selected item does nothing, so the same gift is not posted again.
        if (selectedPosition != pos) {
            adapter.setItemSelected(selectedPosition, false)
            adapter.setItemSelected(pos, true)
            selectedPosition = pos
            setSelectedGift(item)
        }
    }
    private fun setSelectedGift(gift: Gift?) {
        selectedGift = gift
        viewModel.lastGift = selectedGift
        // lastGift is set at once, while postValue reaches observers later on the main thread.
        viewModel.selectedGift.postValue(gift)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so initRecyclerView and observeData must run after this assignment.
        binding= LayoutGiftNobleFragmentBinding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Before any load, selectedGift is null and null is posted.
        setSelectedGift(selectedGift)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // Observers are tied to viewLifecycleOwner and end with the view, and every new view
        // requests a fresh load.
        observeData()

    }
}
