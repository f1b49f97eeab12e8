/*
 * Shows a bottom-anchored dialog where the user picks a number on a wheel built from the integer
 * array resource dmenu_gift_num. Confirming dismisses the dialog and passes the chosen number to
 * the activity-scoped DMenuViewModel through postMenuIndex, so anything else observing that shared
 * view model receives it. Once the view exists, the dialog also subscribes to GiftViewModel's
 * error and gift-list LiveData, then asks it to load gifts. Each loaded gift is wrapped as a
 * GiftItem, with one of them flagged as selected.
 */
package com.melnolia.mate.host.dmenu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogDmenuGiftNumBinding
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.GiftItem

class DMenuGiftNumFragment : BaseDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; initViews uses binding?.run, so it
     * does nothing if no view was inflated.
     */
    private var binding: DialogDmenuGiftNumBinding? = null

    private val dMenuViewModel by activityViewModels<DMenuViewModel>()
    private val giftViewModel by activityViewModels<GiftViewModel>()

    private val adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Index of the row that the gift-list observer flags; it starts at 0 and nothing shown changes
     * it, so the first gift of each list is the one marked.
     */
    private var selectedPosition: Int = 0
    private var selectedGift: Gift? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModels()
    }

    private fun initViews() {
        binding?.run {
            closeButton.setOnThrottledClickListener { dismissAllowingStateLoss() }

            giftTopView.setOnThrottledClickListener { dismissAllowingStateLoss() }

            // The same list backs the picker and the confirm lookup, so a picker position maps
            // straight to its number; with [1, 10, 66], position 2 gives 66.
            val giftNum = resources.getIntArray(R.array.dmenu_gift_num).toList()
            wheelPicker.setDataList(giftNum)
            // Starting on the first entry means confirming without scrolling posts giftNum[0].
            wheelPicker.setCurrentPosition(0)

            cancelButton.setOnThrottledClickListener { dismissAllowingStateLoss() }
            confirmButton.setOnThrottledClickListener {
                // Reading wheelPicker after dismissing still works because run captured the
                // binding object itself, so a later binding = null does not affect this lambda.
                dismissAllowingStateLoss()
                val index = wheelPicker.currentPosition
                val value = giftNum[index]
                // What is posted is the number from the array, not the picker position.
                dMenuViewModel.postMenuIndex(value)
            }
        }
    }

    private fun observeViewModels() {
        // Observers tied to viewLifecycleOwner stop at onDestroyView and are added again if the
        // view is recreated.
        giftViewModel.giftLoadError.observe(viewLifecycleOwner) { error ->
            ToastHelper.showShortToast(error.toUserMessage())
        }
        giftViewModel.giftList.observe(viewLifecycleOwner) { list ->
            // Mark the gift at the selected position and remember it
            val data = list.mapIndexed { index, gift ->
                if (index == selectedPosition) {
                    selectedGift = gift
                }
                // An empty list yields no items and leaves selectedGift as it was.
                GiftItem(index == selectedPosition, gift)
            }
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
        // The load is requested after both observers are attached, so its result or error reaches
        // them; it runs again each time the view is created.
        giftViewModel.loadGifts()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets only the layout's own drawing show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full width and content height, pinned to the screen bottom by the next line.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for it to take effect.
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no parent; the inflater and
        // container parameters are not used.
        binding = DialogDmenuGiftNumBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy so the fragment does not keep it alive.
        binding = null
    }

}
