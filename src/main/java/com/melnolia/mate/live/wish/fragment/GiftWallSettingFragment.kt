/*
 * Lets the user edit a gift wall as a four-column grid of slots and save it. On view creation it
 * asks GiftWallViewModel for the settings, shows them, and pads the grid with "add" placeholders
 * up to the wall's maximum count. Tapping a slot opens SelectGiftFragment in the child container,
 * and the chosen gift replaces that slot. Deleting turns a slot back into a placeholder. Save
 * sends giftId/finishCount pairs through saveSetting. On success it runs onSaveCallback and
 * dismisses the fragment.
 */
package com.melnolia.mate.live.wish.fragment

import app.click.DebouncedClickListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import app.common.ResourceUtils
import app.listener.Dismissible
import app.logging.Logger
import app.scope2.removeIfAdded
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import app.wish.GiftWallState
import app.wish.toGiftWallGiftInfoData
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.databinding.LayoutGiftWallSettingFragmentBinding
import com.melnolia.mate.live.wish.adapter.GiftWallSettingAdapter
import com.melnolia.mate.live.wish.model.GiftWallSettings
import com.melnolia.mate.live.wish.model.GiftWallUseItemData
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.melnolia.mate.ui.dialog.LoadingDialogFragment

class GiftWallSettingFragment : CustomAnimationFragment(), Dismissible {
    private lateinit var binding: LayoutGiftWallSettingFragmentBinding
    private val viewModel by viewModels<GiftWallViewModel>()

    private val adapter = GiftWallSettingAdapter()
    /**
     * Goes first in the ConcatAdapter, so its loading or error row, when present, sits at adapter
     * position 0, ahead of every gift slot.
     */
    private val stateAdapter = StateViewAdapter(true)
    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(requireContext(), 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // While the state row exists, it fills all 4 columns and the gift slots start at
                // position 1. Otherwise every cell, including position 0, takes one column.
                return if (position == 0 && stateAdapter.itemCount > 0) 4 else 1
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = ConcatAdapter(stateAdapter, adapter)
        adapter.itemClickListener = { position, item ->
            // 打开选择礼物界面
            val list = adapter.currentList
            //已经选择的礼物id
            val ids = mutableListOf<Long>()
            // Ids of the other chosen gifts are always collected; the tapped slot's own gift is
            // left out so it stays selectable.
            list.mapNotNullTo(ids) {
                it.giftInfo?.giftId?.takeIf { giftId -> giftId != item?.giftInfo?.giftId }
            }
            var index = position
            if (list[position].isAdd) {
                // A tap on any placeholder fills the first placeholder instead. For example, with
                // slots [A, add, add], tapping position 2 writes the gift to index 1, so chosen
                // gifts pack toward the front.
                index = list.indexOfFirst { it.isAdd }
            }
            val fragment = SelectGiftFragment.create(
                childFragmentManager,
                R.id.fl_fragment_container,
                item?.giftInfo?.giftId,
                item?.finishCount,
                ids,
                2
            )
            fragment.listener = object : SelectGiftFragment.OnGiftSelectListener {
                override fun onGiftSelected(gift: Gift, id: Int, filterId: Int) {
                    // The slot's existing count survives only when the same gift is picked again.
                    // Choosing a different gift starts its count at 0.
                    val finishCount = if (item?.giftInfo?.giftId == gift.id) {
                        item.count
                    } else {
                        0
                    }
                    // The picker's second callback argument is stored as the slot's finishCount.
                    val useData = GiftWallUseItemData(
                        giftInfo = gift.toGiftWallGiftInfoData(),
                        count = finishCount,
                        finishCount = id,
                        isAdd = false
                    )
                    val newList = adapter.currentList.toMutableList()
                    // index was captured when the picker opened, so the replacement lands in that
                    // slot of a fresh copy of the current list.
                    newList[index] = useData
                    adapter.submitList(newList.assignPositions())
                }
            }
        }
        // Swapping in a placeholder, rather than removing the item, keeps the slot count equal to
        // the wall's maximum.
        adapter.deleteClickListener = { position, _ ->
            //删除按钮点击
            val newItem = GiftWallUseItemData(isAdd = true)
            val newList = adapter.currentList.toMutableList()
            newList[position] = newItem
            adapter.submitList(newList.assignPositions())
        }
        //拦截空白处点击
        binding.root.setOnClickListener {
        }
        binding.tvSave.setOnThrottledClickListener {

            //保存
            val list = adapter.currentList.filter { !it.isAdd }
            // Only real slots whose gift id is non-null reach this payload. Placeholders are
            // filtered out first, and items without an id are skipped below.
            val saveWallList = mutableListOf<Map<String, Any>>()

            list.forEach { it ->
                val finishCount = it.finishCount
                val id = it.giftInfo?.giftId
                if (id != null) {
                    saveWallList.add(
                        mapOf(
                            "giftId" to id,
                            "finishCount" to finishCount
                        )
                    )
                }
            }
            val giftWallId = viewModel.giftWallSettings?.giftWallId
            // When settings never loaded, the tap returns here before any loading dialog appears,
            // so nothing is sent.
            if (giftWallId == null) {
                return@setOnThrottledClickListener
            }
            LoadingDialogFragment.show(childFragmentManager)
            viewModel.saveSetting(
                giftWallId,
                saveWallList,
                {
                    // The loading dialog is closed on both the success and failure paths.
                    // Otherwise it would stay over the screen.
                    LoadingDialogFragment.dismissLoading(childFragmentManager)
                    onSaveCallback?.invoke()
                    // The host's callback runs before the dismiss animation starts.
                    dismissWithAnimation()
                },
                {
                    // On failure the fragment stays open with its current edits. It shows the
                    // error message, or the generic network text when there is none.
                    LoadingDialogFragment.dismissLoading(childFragmentManager)
                    ToastHelper.showShortToast(
                        it.message ?: ResourceUtils.getString(
                            R.string.toast_network_error
                        )
                    )
                    Logger.log(
                        tag = "GiftWallSettingFragment",
                        msg = "giftWall save ${it.message}"
                    )
                })
        }
        binding.ivClose.setOnClickListener(DebouncedClickListener {
            // Closing removes the fragment without saving any edits.
            removeIfAdded()
        })
    }

    /**
     * Writes each item's index into its position field in place and returns the same list. Every
     * submitList call in this fragment passes through it, so positions always match the slot
     * order.
     */
    fun List<GiftWallUseItemData>.assignPositions(): List<GiftWallUseItemData> {
        forEachIndexed { index, item ->
            item.position = index
        }
        return this
    }

    private fun observeViewModel() {
        // The loading row is shown before the request, and state is observed afterwards through
        // the view lifecycle.
        stateAdapter.showLoading()
        viewModel.getSetting()
        viewModel.giftWallResultState.observe(viewLifecycleOwner) {
            // Events whose consume() yields null are ignored, so an outcome that was already
            // handled is not applied twice.
            when (val state = it.consume() ?: return@observe) {
                is GiftWallState.GiftWallSuccess<*> -> {
                    stateAdapter.dismiss()
                    showSettings(state.data as? GiftWallSettings)
                }

                is GiftWallState.GiftWallFailure -> {
                    // On failure the header shows 0 of 0, the grid is emptied, and the error text
                    // moves into the state row.
                    binding.tvName.text =
                        ResourceUtils.getString(R.string.text_set_giftwall, 0, 0)
                    adapter.submitList(null)
                    val message = state.err?.message
                        ?: ResourceUtils.getString(R.string.toast_network_error)
                    stateAdapter.setState(
                        titleStr = message
                    )
                }
            }
        }
    }

    private fun showSettings(settings: GiftWallSettings?) {
        binding.tvName.text = ResourceUtils.getString(
            R.string.text_set_giftwall,
            settings?.list?.size ?: 0,
            settings?.giftWallMaxCount ?: 0
        )
        val list = mutableListOf<GiftWallUseItemData>()
        settings?.list?.let { list.addAll(it) }

        //加上空数据
        val maxCount = settings?.giftWallMaxCount ?: 0
        // For example, a maximum of 8 with 3 saved gifts adds 5 placeholders. If the saved list is
        // at or above the maximum, addCount is zero or negative and nothing is added.
        val addCount = maxCount - list.size
        if (addCount > 0) {
            repeat(addCount) {
                list.add(GiftWallUseItemData(isAdd = true))
            }
        }
        adapter.submitList(list.assignPositions())
    }

    /**
     * Set by the host and invoked only after saveSetting reports success.
     */
    var onSaveCallback: (() -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutGiftWallSettingFragmentBinding
            .inflate(inflater, container, false)
        // Inflate the layout for this fragment
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    companion object {
        private const val ARG_CHAT_NUMBER = "chatNumber"
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            chatNumber: String
        ): GiftWallSettingFragment {
            val args = Bundle().apply {
                putString(ARG_CHAT_NUMBER, chatNumber)
            }
            val fragment = GiftWallSettingFragment()
            fragment.arguments = args
            // Adds the fragment with its class name as the tag. commitAllowingStateLoss lets the
            // transaction commit even after the host's state has been saved.
            fragmentManager.beginTransaction()
                .add(containerId, fragment, GiftWallSettingFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }
}
