/*
 * Shows a bottom sheet with an avatar, a name and an action button: follow for type 1, or
 * follow-and-leave plus a cancel button for type 2. showDialog stores type, avatar, name and close
 * time in the arguments, commits synchronously and returns the instance so callers can attach
 * cancelCallback, followCallback or leaveCallback. onCreate reads the arguments, onViewCreated
 * binds the views and, for type 1 only, starts a countdown that dismisses the dialog.
 * onDestroyView cancels that countdown. The action button does not dismiss the dialog itself.
 */
package com.melnolia.mate.live.dialog

import app.image.loadImageSimple
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.common.ResourceUtils
import app.image.ImageSize
import app.scope2.AppScope
import app.scope2.dismissSafely
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogFollowLiveBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FollowLiveDialog : BaseDialogFragment() {
    private var binding: DialogFollowLiveBinding? = null
    /**
     * bindViews treats any value other than 2 like type 1, but only exactly 1 starts the countdown
     * and blocks outside-touch cancelling.
     */
    private var type: Int? = 1
    private var closeTime: Int? = 5
    private var avatar: String? = ""
    private var name: String? = ""
    var cancelCallback: (() -> Unit)? = null
    var followCallback: (() -> Unit)? = null
    var leaveCallback: (() -> Unit)? = null
    private var countdownJob: Job? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogFollowLiveBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelCountdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // The countdown starts only for type 1; a null type or any other value gets no
        // auto-dismiss.
        type?.let { if (it == 1) startCountdown() }
    }

    private fun bindViews() {
        binding?.apply {
            if (type == 2) {
                stCancel.visibility = View.VISIBLE
                stFollow.text = ResourceUtils.getString(R.string.follow_leave)
            } else {
                stCancel.visibility = View.GONE
                stFollow.text = ResourceUtils.getString(R.string.follow)
            }
            // The close icon is not throttled; cancel dismisses first and then invokes
            // cancelCallback.
            ivClose.setOnClickListener { dismissSafely() }
            ciAvatar.loadImageSimple(avatar, R.drawable.icon_placeholder, ImageSize.S)
            tvName.text = name
            stCancel.setOnThrottledClickListener {
                dismissSafely()
                cancelCallback?.invoke()
            }
            stFollow.setOnThrottledClickListener {
                // Only a callback is invoked here, so the caller decides whether to dismiss.
                if (type == 2) leaveCallback?.invoke() else followCallback?.invoke()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // showDialog already sets isCancelable = false for every type; type 1 additionally turns
        // off cancel-on-outside-touch.
        if (type == 1) dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        dialog?.window?.apply {
            setWindowAnimations(R.style.DialogWindowAnimation)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to type 1 and a 5-second close time when the key is missing.
        type = arguments?.getInt(ARG_TYPE, 1)
        avatar = arguments?.getString(ARG_AVATAR, "")
        name = arguments?.getString(ARG_NAME, "")
        closeTime = arguments?.getInt(CLOSE_TIME, 5)
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    private fun cancelCountdown() {
        countdownJob?.let {
            // Nulling the field makes repeat calls no-ops.
            if (it.isActive) it.cancel()
            countdownJob = null
        }
    }

    // Dismisses the dialog after closeTime seconds.
    private fun startCountdown() {
        // The job runs on AppScope rather than a view-bound scope, so only cancelCountdown stops
        // it early. With closeTime 5, the loop runs five 1000 ms delays, about 5 s, then
        // dismisses. A closeTime of 0 or less skips the loop and dismisses at once.
        countdownJob = AppScope.launch {
            var totalTime = closeTime!!
            while (totalTime > 0) {
                totalTime--
                delay(1000L)
            }
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private val TAG = FollowLiveDialog::class.java.name
        const val ARG_TYPE = "type"
        const val ARG_AVATAR = "avatar"
        const val ARG_NAME = "name"
        const val CLOSE_TIME = "CLOSE_TIME"

        fun showDialog(
            fm: FragmentManager,
            type: Int,
            avatar: String? = "",
            name: String? = "",
            time: Int? = 5
        ): FollowLiveDialog {
            val dialog = FollowLiveDialog().apply {
                // This is applied to every type, so the back button never cancels the dialog,
                // whatever the type.
                isCancelable = false
                arguments = bundleOf(
                    ARG_TYPE to type,
                    ARG_AVATAR to avatar,
                    ARG_NAME to name,
                    CLOSE_TIME to time
                )
            }
            // The synchronous commit means the dialog is added before the caller attaches its
            // callbacks to the returned instance.
            fm.beginTransaction().add(dialog, TAG).commitNowAllowingStateLoss()
            return dialog
        }
    }
}
