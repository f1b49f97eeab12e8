/*
 * Shows the gifts from the activity-scoped GiftViewModel as a four-column grid in a full-width,
 * bottom-anchored dialog, and sends the chosen one through DMenuViewModel. onCreate sets the
 * style, onActivityCreated shapes the window, and onViewCreated wires the clicks before it
 * observes the gift list and starts loading. selectedIndex is shared by the list observer and the
 * item click callback, and both use it to decide which item is marked as chosen. Confirm closes
 * the dialog first, then posts the gift at selectedIndex if one exists.
 */
package com.melnolia.mate.host.dmenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.scope2.setOnThrottledClickListener
import binder.GiftItemBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.databinding.DialogDmenuGiftBinding
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem
import app.toast.ToastHelper

/**
 * 礼物选择弹窗
 */
class DMenuGiftFragment : BaseDialogFragment() {

    /**
     * Set to null in onDestroyView so the dialog does not keep the view tree after the view is
     * gone; initViews returns early when it is null.
     */
    private var binding: DialogDmenuGiftBinding? = null

    /**
     * Scoped to the host activity, so the loaded gifts are shared with the activity rather than
     * owned by this dialog.
     */
    private val giftViewModel by activityViewModels<GiftViewModel>()
    private val dmenuViewModel by activityViewModels<DMenuViewModel>()

    private val adapter = MultiTypeAdapter()
    private var selectedGift: Gift? = null
    /**
     * Starts at 0, so the first gift is marked as chosen as soon as the list arrives.
     */
    private var selectedIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogDmenuGiftBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, com.melnolia.mate.chat.R.style.HalfDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModels()
    }

    private fun initViews() {
        val binding = this.binding ?: return
        // 关闭按钮与顶部空白区域
        binding.closeButton.setOnThrottledClickListener {
            dismissAllowingStateLoss()
        }
        binding.giftTopView.setOnThrottledClickListener {
            dismissAllowingStateLoss()
        }
        // 礼物列表
        binding.giftList.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.giftList.adapter = adapter
        // Each tap rebuilds the list: the old choice is copied unchosen, the tapped item is copied
        // chosen, and the others are kept. For example, with selectedIndex 0 and a tap on item 2,
        // item 0 becomes false and item 2 becomes true. Tapping the current choice keeps it true.
        adapter.register(GiftItem::class.java, GiftItemBinder { position, item ->
            adapter.items.mapIndexed { index, element ->
                if (index == selectedIndex && index != position) {
                    return@mapIndexed (element as GiftItem).copy(false)
                }
                if (index == position) {
                    return@mapIndexed (element as GiftItem).copy(true)
                }
                return@mapIndexed element
            }.run {
                adapter.items = this
                adapter.notifyDataSetChanged()
            }
            selectedGift = item
            selectedIndex = position
        })
        // 取消
        binding.cancelButton.setOnThrottledClickListener {
            dismissAllowingStateLoss()
        }
        // 确定
        binding.confirmButton.setOnThrottledClickListener {
            dismissAllowingStateLoss()
            // With an empty or unloaded list, nothing is posted, but the dialog has already
            // closed.
            val item = adapter.items.getOrNull(selectedIndex) as? GiftItem ?: return@setOnThrottledClickListener
            dmenuViewModel.postGift(item.gift)
        }
    }

    private fun observeViewModels() {
        giftViewModel.giftLoadError.observe(viewLifecycleOwner) {
            ToastHelper.show(it.message)
        }
        giftViewModel.giftList.observe(viewLifecycleOwner) {
            // Every new list is rebuilt with selectedIndex marked. If the list has no item at that
            // index, nothing is marked and selectedGift keeps its previous value.
            adapter.items = it.mapIndexed { index, gift ->
                if (index == selectedIndex) {
                    selectedGift = gift
                }
                GiftItem(
                    index == selectedIndex,
                    gift
                )
            }
            adapter.notifyDataSetChanged()
        }
        // Runs each time the view is created, so reopening the dialog requests the gifts again.
        giftViewModel.loadGifts()
    }

}
