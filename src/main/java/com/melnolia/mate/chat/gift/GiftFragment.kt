/*
 * Shows the gifts of the activity-scoped GiftViewModel in a four-column grid and keeps one marked
 * as selected, tracked as an index plus the Gift at it. Each change goes through
 * updateSelectedGift, which writes lastGift and posts selectedGift on the shared view model: a
 * tap, a reloaded list, or the fragment resuming.
 */
package com.melnolia.mate.chat.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.ext.dpToPx
import app.network.ErrorRepo
import app.toast.ToastHelper
import chat.adapter.GiftAdapter
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.chat.databinding.FragmentGiftListBinding
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem

/**
 * 礼物列表页面
 */
class GiftFragment : BaseFragment() {

    private var binding: FragmentGiftListBinding? = null
    private val viewModel by activityViewModels<GiftViewModel>()
    private val adapter = MultiTypeAdapter()
    /**
     * Starts at 0, so the first gift is selected, and it survives reloads, so the same position
     * stays selected.
     */
    private var selectedIndex = 0
    private var selectedGift: Gift? = null
    
    /**
     * 设置为true时，礼物列表固定高度，会滑动
     */
    var fixedHeight = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGiftListBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        updateSelectedGift(selectedGift)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        binding?.apply {
            // fixedHeight is read only here, while the view is being set up, so changing it
            // afterwards has no effect.
            if (fixedHeight) {
                revGift.layoutParams = revGift.layoutParams.apply {
                    height = 400f.dpToPx().toInt()
                }
            }
            revGift.layoutManager = GridLayoutManager(requireContext(), 4)
            revGift.adapter = adapter

            // Only the old and new positions are copied with isSelected flipped: selecting 2 while
            // 0 is selected unselects 0 and selects 2. selectedIndex changes last because the
            // mapping compares against the old value.
            adapter.register(GiftItem::class.java, GiftAdapter { index, item ->
                if (index == selectedIndex) {
                    //选中相同礼物
                    return@GiftAdapter
                }
                //更新选中状态
                adapter.items = adapter.items.mapIndexed { i, it ->
                    return@mapIndexed when (i) {
                        selectedIndex -> (it as GiftItem).copy(isSelected = false)
                        index -> (it as GiftItem).copy(isSelected = true)
                        else -> it
                    }
                }
                adapter.notifyDataSetChanged()
                updateSelectedGift(item)
                selectedIndex = index
            })
        }
    }

    private fun observeViewModel() {
        // An object, not a lambda: a lambda that captures nothing is one shared instance, and a second gift
        // panel in the same activity (the live room's and its chat's) would add it again under another lifecycle.
        viewModel.giftLoadError.observe(viewLifecycleOwner, object : Observer<ErrorRepo> {
            override fun onChanged(value: ErrorRepo) {
                ToastHelper.showShortToast(value.toUserMessage())
            }
        })

        viewModel.giftList.observe(viewLifecycleOwner) { gifts ->
            adapter.items = gifts.mapIndexed { index, item ->
                if (index == selectedIndex) {
                    // If the new list has no item at selectedIndex, nothing is marked and
                    // selectedGift keeps the earlier gift.
                    selectedGift = item
                }
                GiftItem(index == selectedIndex, item)
            }
            // While not resumed, onResume publishes selectedGift instead.
            if (isResumed) {
                updateSelectedGift(selectedGift)
            }
            adapter.notifyDataSetChanged()
        }
        
        // This runs on every view creation, so each new view triggers another load.
        viewModel.loadGifts()
    }

    private fun updateSelectedGift(gift: Gift?) {
        selectedGift = gift
        viewModel.lastGift = selectedGift
        viewModel.selectedGift.postValue(selectedGift)
    }
}
