/*
 * Full-screen dialog for composing a menu entry: the user types a name, opens child dialogs to
 * pick a gift and a count, and submits. The chosen gift and count are read from giftEvent and
 * menuIndex on the activity-scoped DMenuViewModel. Observers on these two values update the labels
 * and the diamond total. Submitting checks all three inputs before calling addDMenu, and the
 * dialog closes once state reports addMenuDone.
 */
package com.melnolia.mate.host.dmenu

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogAddDmenuBinding
import com.melnolia.mate.host.dmenu.vm.DMenuViewModel
import com.hjq.bar.TitleBar
import app.scope2.setGone
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.image.ImageSize
import app.image.loadImageSimple
import ui.bar.StatusBarUtils
import com.hjq.bar.OnTitleBarListener
import app.toast.ToastHelper
import java.text.DecimalFormat

class AddDMenuFragment : BaseDialogFragment() {

    private var binding: DialogAddDmenuBinding? = null

    /**
     * activityViewModels returns the activity's instance, so this dialog and other fragments of
     * the same activity share these values.
     */
    private val viewModel: DMenuViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is nulled in onDestroyView, which is why every later access goes through a null
        // check.
        binding = DialogAddDmenuBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.applyTo(dialog)

        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        binding?.run {
            titleBar.setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    this@AddDMenuFragment.dismissAllowingStateLoss()
                }
                override fun onRightClick(titleBar: TitleBar?) {
                    submitMenu()
                }
            })

            giftLayout.setOnThrottledClickListener {
                // Using childFragmentManager ties the picker dialogs to this dialog's lifecycle.
                DMenuGiftFragment().show(childFragmentManager, DMenuGiftFragment::class.java.simpleName)
            }
            numLayout.setOnThrottledClickListener {
                DMenuGiftNumFragment().show(childFragmentManager, DMenuGiftNumFragment::class.java.simpleName)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.giftEvent.observe(viewLifecycleOwner) { gift ->
            binding?.giftIcon?.setVisible()
            binding?.giftIcon?.loadImageSimple(gift.iconUrl, size = ImageSize.S, fitCenter = true)
            binding?.giftText?.text = gift.giftName

            // The total depends on both gift price and count, so each observer recomputes it.
            updateGiftValue()
        }
        viewModel.menuIndex.observe(viewLifecycleOwner) { index ->
            binding?.numText?.text = index.toString()
            updateGiftValue()
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state.addMenuDone == true) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun updateGiftValue() {
        val price = viewModel.giftEvent.value?.diamondsPrice ?: 0
        val num = viewModel.menuIndex.value ?: 0
        // A missing or zero price or count hides the total instead of showing 0.
        if (price == 0 || num == 0) {
            binding?.diamondsText?.setGone()
            return
        }

        binding?.diamondsText?.setVisible()

        // For example, price 1500 and count 2 give 3000, which the grouping pattern formats as
        // "3,000" (separator per default locale).
        val value = price * num
        val df = DecimalFormat()
        df.applyPattern("#,###")
        val formattedValue = df.format(value)

        binding?.diamondsText?.run {
            // The string resource is a format string that receives the formatted total, and the
            // result is parsed as HTML.
            text = Html.fromHtml(String.format(getString(R.string.text_add_dmenu_gift_value), formattedValue))
        }
    }

    private fun submitMenu() {
        // The local copy shadows the mutable property so later lines can use it without null
        // checks.
        val binding = binding ?: return
        val name = binding.nameInput.text.trim().toString()
        val giftId = viewModel.giftEvent.value?.id
        val num = viewModel.menuIndex.value

        if (name.isBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_add_dmenu_name_invalid)
            return
        }
        // Checks run in order name, gift, count; only the first failure is toasted.
        if (giftId == null) {
            ToastHelper.showShortToastRes(R.string.toast_add_dmenu_gift_invalid)
            return
        }
        if (num == null) {
            ToastHelper.showShortToastRes(R.string.toast_add_dmenu_gift_num_invalid)
            return
        }
        viewModel.addDMenu(name, giftId, num)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the dialog's window exists, stretching it to the full screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, hence here in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared selections so they don't carry over to the next time this dialog is
        // shown.
        viewModel.giftEvent.clear()
        viewModel.menuIndex.clear()
        binding = null
    }
}
