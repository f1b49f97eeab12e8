/*
 * Shows a gift picker panel with a four-column grid of gifts and a count from 1 to
 * MAX_GIFT_NUMBER, then hands the chosen gift and count to a listener. create() packs the
 * preselected gift, its count, the disabled ids and the scene into arguments and adds the
 * fragment. onViewCreated wires the views, then observes the activity-scoped view model and asks
 * it to load gifts. Each result goes through showGifts, which marks gifts from the arguments.
 * Selection state (selectedGift, selectedPosition, selectedNumber) is shared by item clicks, the
 * count controls and confirmSelection.
 */
package com.melnolia.mate.live.wish.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.math.MathUtils
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.click.DebouncedClickListener
import app.common.ResourceUtils
import app.ext.setTextKeepCursor
import app.listener.Dismissible
import app.scope2.viewLifecycleScope
import app.scope2.isFullscreen
import app.scope2.setHeight
import app.scope2.trimmedText
import app.toast.ToastHelper
import com.dalsato.soda.utils.scrollToOffset
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.databinding.LayoutSelectGiftFragmentBinding
import com.melnolia.mate.live.wish.adapter.SelectGiftAdapter
import com.melnolia.mate.live.wish.model.SelectGiftViewModel
import com.gyf.immersionbar.ImmersionBar

class SelectGiftFragment : CustomAnimationFragment(), Dismissible, KeyboardHelper.OnKeyboardChangedListener {
    private lateinit var binding: LayoutSelectGiftFragmentBinding
    /**
     * Null until a gift is preselected or clicked, and updateConfirmState keys the confirm button
     * off it.
     */
    private var selectedGift: Gift? = null
    var listener: OnGiftSelectListener? = null
    private val viewModel: SelectGiftViewModel by activityViewModels()
    private val adapter: SelectGiftAdapter by lazy {
        SelectGiftAdapter().apply {
            onItemClickListener = { position, item ->
                onGiftItemClick(position, item)
            }
        }
    }

    /**
     * Grid index of the selected gift, or -1 when none is selected, so the first item click always
     * counts as a change.
     */
    private var selectedPosition = -1

    /**
     * Kept within 1..MAX_GIFT_NUMBER by every path that writes it except the reset to 1 on an item
     * click.
     */
    private var selectedNumber = 1

    private val selectedGiftId: Long
        get() = arguments?.getLong("selectedGiftId") ?: -1L

    private val selectedGiftNumber: Int
        get() = arguments?.getInt("selectedGiftNumber") ?: -1

    /**
     * Gifts whose ids are listed here stay in the grid but are marked disabled in showGifts.
     */
    private val unavailableGiftIds: List<Long>
        get() = arguments?.getLongArray("unavailableGiftIds")?.toList() ?: emptyList()

    private val scene: Int
        get() = arguments?.getInt("scene") ?: SCENE_DEFAULT

    interface OnGiftSelectListener {
        fun onGiftSelected(gift: Gift, number: Int, haveNumber: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutSelectGiftFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the listener stops a late getGiftHaveNumber callback from reaching a caller whose
     * panel is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    /**
     * Closes the number input and its soft keyboard whenever the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        hideInputPanel(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KeyboardHelper.registerKeyboardFragment(this)
        initViews()
        observeGifts()
    }

    override fun getContentView(): View? {
        return binding.contentLayout
    }

    override fun dismiss() {
        handleBackPress()
    }

    /**
     * Sizing keyboardView to the keyboard height pushes the input panel above the keyboard while
     * it is shown.
     */
    override fun onKeyboardChanged(keyboardOffset: Int, keyboardHeight: Int, navigationBarHeight: Int) {
        binding.apply {
            inputLayout.visibility = View.VISIBLE
            keyboardView.setHeight(keyboardHeight)
        }
    }

    /**
     * Passes no flag because the keyboard is already hidden and only the panel needs collapsing.
     */
    override fun onKeyboardHidden() {
        hideInputPanel()
    }

    /**
     * A null or empty list clears the adapter and shows the empty layout. Otherwise every gift is
     * updated in place: isEnabled from unavailableGiftIds and isSelected from selectedGiftId.
     */
    private fun showGifts(gifts: List<Gift>?) {
        binding.apply {
            if (gifts.isNullOrEmpty()) {
                emptyLayout.visibility = View.VISIBLE
                adapter.replaceGifts(null)
            } else {
                gifts.forEachIndexed { index, gift ->
                    gift.isEnabled = !unavailableGiftIds.contains(gift.id)
                    if (gift.id == selectedGiftId) {
                        gift.isSelected = true
                        selectedPosition = index
                        selectedGift = gift
                        // The preselected count is clamped, so -1 becomes 1 and 20000 becomes
                        // 9999.
                        selectedNumber = MathUtils.clamp(selectedGiftNumber, 1, MAX_GIFT_NUMBER)
                        stvNumber.text = "$selectedNumber"
                    } else {
                        gift.isSelected = false
                    }
                }

                emptyLayout.visibility = View.GONE
                adapter.replaceGifts(gifts)

                if (selectedGiftId != -1L && selectedPosition != -1) {
                    // Brings the preselected gift into view, offset by the dp_100 dimension.
                    rcvList.scrollToOffset(selectedPosition, ResourceUtils.getDimensionPixelSize(R.dimen.dp_100))
                }
            }
            updateConfirmState()
        }
    }

    /**
     * hideKeyboard is true only when the keyboard may still be open; keyboardView drops to 0 so no
     * blank space stays below the content.
     */
    private fun hideInputPanel(hideKeyboard: Boolean = false) {
        if (hideKeyboard) KeyboardHelper.hideSoftInput(binding.setInputNumber, true)
        binding.apply {
            inputLayout.visibility = View.GONE
            keyboardView.setHeight(0)
        }
    }

    private fun observeGifts() {
        // Loading states are ignored. An error is toasted, but showGifts still runs, so a missing
        // list falls through to the empty layout.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            if (!uiState.isLoading) {
                uiState.errorMessage?.let { error ->
                    ToastHelper.showShortToast(error)
                }
                showGifts(uiState.giftList)
            }
        }
        viewModel.loadGifts()
    }

    private fun initViews() {
        binding.apply {
            if (requireActivity().isFullscreen) {
                // Bottom padding in fullscreen is the navigation bar height, or dp_24 when that
                // height is 0, plus another dp_24; a 0 bar gives twice dp_24 and a 120 px bar
                // gives 120 px plus dp_24.
                val statusBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
                contentLayout.setPadding(
                    0,
                    0,
                    0,
                    (if (statusBarHeight == 0) {
                        ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
                    } else {
                        statusBarHeight
                    }) + ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
                )
            } else {
                contentLayout.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.dp_24))
            }

            touchOutside.setOnClickListener(DebouncedClickListener {
                handleBackPress()
            })
            ivBack.setOnClickListener(DebouncedClickListener {
                handleBackPress()
            })

            emptyLayout.visibility = View.GONE
            rcvList.itemAnimator = null
            rcvList.layoutManager = GridLayoutManager(requireContext(), 4)
            rcvList.adapter = adapter


            // Uses a 0L interval, unlike the other click listeners. The clamp means minus at 1
            // keeps 1 and plus at 9999 keeps 9999.
            ivMinus.setOnClickListener(DebouncedClickListener(0L) {
                selectedNumber--
                selectedNumber = MathUtils.clamp(selectedNumber, 1, MAX_GIFT_NUMBER)
                stvNumber.text = "$selectedNumber"
            })
            ivIncrease.setOnClickListener(DebouncedClickListener(0L) {
                selectedNumber++
                selectedNumber = MathUtils.clamp(selectedNumber, 1, MAX_GIFT_NUMBER)
                stvNumber.text = "$selectedNumber"
            })
            // Prefills the input with the current count before opening the panel.
            stvNumber.setOnClickListener(DebouncedClickListener {
                setInputNumber.setTextKeepCursor(selectedNumber.toString())
                showInputPanel()
            })
            stvNumber.text = "$selectedNumber"

            tvConfirm.setOnClickListener(DebouncedClickListener {
                confirmSelection()
            })

            hideKeyboard.setOnClickListener(DebouncedClickListener {
                hideInputPanel(true)
            })
            setInputNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Empty, non-numeric or overflowing text parses to 0, so the input confirm
                    // button is enabled only for values 1 through 9999.
                    val inputNumber = s?.toString()?.toIntOrNull() ?: 0
                    tvInputConfirm.isEnabled = (inputNumber in 1..<10000)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            setInputNumber.hint = ResourceUtils.getFormattedString(
                R.string.text_wish_gift_number_hint,
                MAX_GIFT_NUMBER
            )

            tvInputConfirm.setOnClickListener(DebouncedClickListener {
                hideInputPanel(true)
                // An unparsable entry becomes 0 and is then clamped up to 1.
                selectedNumber = setInputNumber.trimmedText(true).toIntOrNull() ?: 0
                selectedNumber = MathUtils.clamp(selectedNumber, 1, MAX_GIFT_NUMBER)
                stvNumber.text = "$selectedNumber"
            })

            updateConfirmState()
        }
    }

    /**
     * Does nothing without a selection. In SCENE_DEFAULT it first asks the view model how many of
     * the gift are held and reports only on success, toasting the message on failure; other scenes
     * report a held count of 0 at once.
     */
    private fun confirmSelection() {
        val gift = selectedGift ?: return

        if (scene == SCENE_DEFAULT) {
            viewModel.getGiftHaveNumber(viewLifecycleScope, gift.id, onSuccess = { haveNumber ->
                handleBackPress()
                listener?.onGiftSelected(gift, selectedNumber, haveNumber)
            }, onFail = { code, message ->
                ToastHelper.showShortToast(message)
            })
        } else {
            handleBackPress()
            listener?.onGiftSelected(gift, selectedNumber, 0)
        }
    }

    /**
     * A click on the already selected position is ignored. A new pick deselects the old cell,
     * selects the new one and resets the count to 1.
     */
    private fun onGiftItemClick(position: Int, gift: Gift) {
        binding.apply {
            if (selectedPosition != position) {
                adapter.setGiftSelected(selectedPosition, false)
                adapter.setGiftSelected(position, true)
                selectedPosition = position
                selectedGift = gift
                selectedNumber = 1
                stvNumber.text = "$selectedNumber"
                updateConfirmState()
            }
        }
    }

    private fun updateConfirmState() {
        binding.tvConfirm.isEnabled = selectedGift != null
    }

    /**
     * keyboardView starts at height 0; onKeyboardChanged sizes it once the keyboard is measured.
     */
    private fun showInputPanel() {
        binding.apply {
            inputLayout.visibility = View.VISIBLE
            keyboardView.setHeight(0)
            // 延迟显示键盘
            inputLayout.post {
                KeyboardHelper.showSoftInput(setInputNumber, true)
            }
        }
    }

    /**
     * MAX_GIFT_NUMBER bounds every count. The scene decides whether confirmation queries the held
     * number.
     */
    companion object {
        const val MAX_GIFT_NUMBER = 9999

        const val SCENE_DEFAULT = 1
        const val SCENE_ALT = 2

        /**
         * Null optional arguments are stored as null entries in the bundle. The fragment is added
         * with its class name as tag and committed allowing state loss, then returned so the
         * caller can set listener.
         */
        fun create(
            fragmentManager: FragmentManager,
            containerId: Int,
            selectedGiftId: Long? = null,
            selectedGiftNumber: Int? = null,
            unavailableGiftIds: List<Long>? = null,
            scene: Int
        ): SelectGiftFragment {
            return SelectGiftFragment().apply {
                arguments = bundleOf(
                    "selectedGiftId" to selectedGiftId,
                    "selectedGiftNumber" to selectedGiftNumber,
                    "unavailableGiftIds" to unavailableGiftIds?.toLongArray(),
                    "scene" to scene
                )
            }.also { fragment ->
                fragmentManager.beginTransaction()
                    .add(containerId, fragment, SelectGiftFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }
}
