/*
 * Shows a dialog where a tester keeps the system option or enters a custom ISO value, stored
 * through TestConfig. On view creation, the stored value fills the text field and decides which
 * box starts checked: null or blank selects the system option. Each checkbox click handler only
 * clears the other box. Confirm stores the trimmed text when the custom box is checked and null
 * otherwise, then dismisses and calls dismissListener. Cancel only dismisses.
 */
package com.melnolia.mate.test.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common.ResourceUtils
import app.testconfig.TestConfig
import app.toast.ToastHelper
import com.melnolia.mate.test.R
import com.melnolia.mate.test.databinding.LayoutCustomIsoDialogFragmentBinding

class CustomISODialogFragment : DialogFragment() {

    companion object {
        val TAG = CustomISODialogFragment::class.java.name

        fun show(fm: FragmentManager, isCancelable: Boolean = true): CustomISODialogFragment {
            val fragment = CustomISODialogFragment().apply {
                this.isCancelable = isCancelable
            }
            // The fragment is added by TAG without a back-stack entry, and it is returned so the
            // caller can attach dismissListener.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }

    /**
     * Called only after confirmIso has stored a value, and never on cancel.
     */
    var dismissListener: (() -> Unit)? = null

    lateinit var binding: LayoutCustomIsoDialogFragmentBinding

    // Checks the system option when no custom ISO is set, otherwise the custom option
    private fun updateIsoChecks(value: String?) {
        binding.cbSystem.isChecked = false
        binding.cbCustom.isChecked = false
        if (value.isNullOrBlank()) {
            binding.cbSystem.isChecked = true
        } else {
            binding.cbCustom.isChecked = true
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutCustomIsoDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = ResourceUtils.getDimension(R.dimen.dp_280).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val iso = TestConfig.getCustomIso()
        updateIsoChecks(iso)
        // The field shows the stored value even when the system box starts checked.
        binding.etIso.setText(iso)
        binding.cbSystem.setOnClickListener(this::uncheckCustom)
        binding.cbCustom.setOnClickListener(this::uncheckDefault)
        binding.ivClear.setOnClickListener(this::clearIsoText)
        binding.tvCancel.setOnClickListener(this::closeDialog)
        binding.tvConfirm.setOnClickListener(this::confirmIso)
    }

    /**
     * The clicked checkbox toggles itself by default, so this handler only clears the other box.
     */
    private fun uncheckCustom(view: View) {
        binding.cbCustom.isChecked = false
    }

    private fun uncheckDefault(view: View) {
        binding.cbSystem.isChecked = false
    }

    private fun clearIsoText(view: View) {
        binding.etIso.setText("")
        // Puts the cursor at the start of the now-empty field.
        binding.etIso.setSelection(0)
    }

    private fun confirmIso(view: View) {
        if (binding.cbCustom.isChecked) {
            val iso = binding.etIso.text?.trim()?.toString()
            // For example, "  " with Custom checked trims to blank, so a toast is shown and the
            // dialog stays open.
            if (iso.isNullOrBlank()) {
                ToastHelper.showShortToastRes(R.string.text_input_custom_iso_empty)
                return
            } else {
                TestConfig.setCustomIso(iso)
                dismissAllowingStateLoss()
                dismissListener?.invoke()
            }
        } else {
            // Storing null makes the next open check the system option, because updateIsoChecks
            // treats null as system.
            TestConfig.setCustomIso(null)
            dismissAllowingStateLoss()
            dismissListener?.invoke()
        }
    }

    /**
     * Leaves TestConfig unchanged and does not call dismissListener.
     */
    private fun closeDialog(view: View) {
        dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

}
