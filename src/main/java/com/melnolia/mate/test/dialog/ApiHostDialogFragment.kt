/*
 * Shows a dialog where a tester picks the API host type (debug, release or custom) and types a
 * custom host, both stored through TestConfig. The companion show adds the fragment by TAG and
 * returns it so the caller can set dismissListener. onViewCreated re-runs the hostType setter to
 * sync the checkboxes with the stored type and then wires the clicks. Each checkbox click goes
 * through that setter, which leaves only the selected box checked. Confirm saves the type and the
 * trimmed host, dismisses, then calls dismissListener.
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
import app.testconfig.ApiHostType
import app.testconfig.TestConfig
import app.toast.ToastHelper
import com.melnolia.mate.test.R
import com.melnolia.mate.test.databinding.LayoutApiHostDialogFragmentBinding

class ApiHostDialogFragment : DialogFragment() {
    companion object {
        val TAG = ApiHostDialogFragment::class.java.name

        /**
         * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
         * state, but the addition can then be lost if that state is restored.
         */
        fun show(fm: FragmentManager, isCancelable: Boolean = true): ApiHostDialogFragment {
            val fragment = ApiHostDialogFragment().apply {
                this.isCancelable = isCancelable
            }
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }

    /**
     * Called only from confirmHost after a save, so closing with Cancel, back or an outside touch
     * never calls it.
     */
    var dismissListener: (() -> Unit)? = null

    lateinit var binding: LayoutApiHostDialogFragmentBinding
    // Setting the host type also refreshes the checkboxes so only the selected one is checked
    private var hostType: ApiHostType = TestConfig.getApiHostType()
        set(value) {
            field = value
            // The setter reads binding, so it must not run before onCreateView; the initial value
            // read from TestConfig does not go through the setter.
            binding.cbDebug.isChecked = false
            binding.cbRelease.isChecked = false
            binding.cbCustom.isChecked = false
            when (value) {
                ApiHostType.Debug -> binding.cbDebug.isChecked = true
                ApiHostType.Release -> binding.cbRelease.isChecked = true
                ApiHostType.Custom -> binding.cbCustom.isChecked = true
                else -> {}
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutApiHostDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Touching outside the dialog cancels it only when show was given true.
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.window?.apply {
            attributes = attributes.apply {
                // The width is fixed from a dimension resource and the height wraps the content.
                width = ResourceUtils.getDimension(R.dimen.dp_280).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // This self-assignment runs the setter now that binding exists, which checks the box for
        // the stored type.
        hostType = hostType
        binding.cbDebug.setOnClickListener(this::selectDebug)
        binding.cbRelease.setOnClickListener(this::selectRelease)
        binding.cbCustom.setOnClickListener(this::selectCustom)
        binding.etHost.setText(TestConfig.getCustomHost() ?: "")
        binding.ivClear.setOnClickListener(this::clearInput)
        binding.tvCancel.setOnClickListener(this::closeDialog)
        binding.tvConfirm.setOnClickListener(this::confirmHost)
    }

    private fun selectDebug(view: View) {
        hostType = ApiHostType.Debug
    }

    private fun selectRelease(view: View) {
        hostType = ApiHostType.Release
    }

    private fun selectCustom(view: View) {
        hostType = ApiHostType.Custom
    }

    private fun clearInput(view: View) {
        binding.etHost.setText("")
        binding.etHost.setSelection(0)
    }

    private fun confirmHost(view: View) {
        val host = binding.etHost.text?.trim()?.toString()
        // A blank host blocks saving only when Custom is checked; for Debug or Release the typed
        // text is saved too, even if it is blank.
        if (binding.cbCustom.isChecked && host.isNullOrBlank()) {
            ToastHelper.showShortToast(ResourceUtils.getString4(R.string.text_input_custom_api_host_empty))
            return
        }
        TestConfig.setApiHostType(hostType)
        TestConfig.setCustomHost(host)
        // The dialog is dismissed before the listener runs, so the listener sees the new
        // TestConfig values.
        dismissAllowingStateLoss()
        dismissListener?.invoke()
    }

    private fun closeDialog(view: View) {
        dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

}
