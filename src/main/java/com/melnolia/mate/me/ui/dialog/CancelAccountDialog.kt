/*
 * Asks the user to confirm account cancellation behind a five second countdown. onViewCreated
 * disables the confirm button and starts a coroutine that rewrites its label each second and
 * enables it at the end. Clicking confirm asks the activity-scoped MeViewModel to cancel the
 * stored account id, and cancellationLiveData's values then trigger onConfirmed with that id.
 * onDestroyView cancels the countdown so it stops writing to the released view.
 */
package com.melnolia.mate.me.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.common.ResourceUtils
import app.scope2.AppScope
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.LayoutCancelAccountDialogBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CancelAccountDialog : BaseDialogFragment() {

    private val viewModel:MeViewModel by activityViewModels()
    private lateinit var viewBinding: LayoutCancelAccountDialogBinding
    private var countdownJob: Job? = null
    private val countdownSeconds = 5
    private var accountId: String = ""
    var onConfirmed:((String)->Unit)?=null

    override fun getTheme(): Int = com.melnolia.mate.ui.R.style.CommonDialog

    companion object {
        const val ARG_ACCOUNT_ID = "account_id"

        fun newInstance(accountId: String?): CancelAccountDialog =
            CancelAccountDialog().apply {
                arguments = bundleOf(ARG_ACCOUNT_ID to accountId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null argument becomes the empty string, so accountId is never null.
        accountId = arguments?.getString(ARG_ACCOUNT_ID, "")?:""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutCancelAccountDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        cancelCountdown()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Set in onStart because the dialog window exists by then; this gives a fixed 280dp
            // width with height following the content.
            params.width = ResourceUtils.getDimensionPixelSize2(com.melnolia.mate.ui.R.dimen.dp_280)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.tvCancel.setOnThrottledClickListener{ dismiss() }
        viewBinding.tvConfirm.isEnabled = false
        viewBinding.tvConfirm.setOnThrottledClickListener{viewModel.userCancellation(accountId) }

        startCountdown()
        // Because the view model is shared with the activity, a value already held from an earlier
        // emission is delivered as soon as observation starts.
        viewModel.cancellationLiveData.observe(viewLifecycleOwner) {
            onConfirmed?.invoke(accountId)
        }
    }




    // Keeps the confirm button disabled until the countdown has finished
    private fun startCountdown() {
        // Runs on AppScope rather than the view lifecycle, so only cancelCountdown stops it. With
        // countdownSeconds 5 the label reads (5), (4), (3), (2), (1), about a second each, then
        // shows plain text and becomes enabled.
        countdownJob = AppScope.launch {
            for (i in countdownSeconds downTo 1) {
                viewBinding.tvConfirm.text = "${ResourceUtils.getString4(R.string.text_btn_confirm)}($i)"
                delay(1000)
            }
            viewBinding.tvConfirm.text = ResourceUtils.getString4(R.string.text_btn_confirm)
            viewBinding.tvConfirm.isEnabled = true
        }
    }

    private fun cancelCountdown() {
        countdownJob?.let { job ->
            if (job.isActive) {
                job.cancel()
            }
        }
        // Clearing the reference means a later call starts from no job; an already finished job is
        // left alone rather than cancelled.
        countdownJob = null
    }
}
