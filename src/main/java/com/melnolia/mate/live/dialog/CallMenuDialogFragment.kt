/*
 * Bottom-anchored dialog that offers a video call and a voice call to one host, with each option's
 * price read from the fragment arguments. newInstance puts the host id and both prices into the
 * arguments and commits the dialog at once, so the returned instance is already added.
 * onViewCreated uses the prices to show or hide each option and its price row. Tapping an option
 * starts the call through CallHelper, using the permissions helper made in onCreateView, then
 * notifies the listener and dismisses. An observer on the host context's lifecycle dismisses the
 * dialog when that host is destroyed.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.call.CallHelper
import app.scope2.dismissNowSafely
import app.scope2.setGone
import app.scope2.setVisible
import call.CallType
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutCallMenuDialogBinding
import app.click.DebouncedClickListener

class CallMenuDialogFragment : DialogFragment() {

    lateinit var viewBinding: LayoutCallMenuDialogBinding
    var permissions: MyPermissions? = null
    /**
     * Read only inside the click handlers, so it can be assigned after newInstance returns and
     * will still be called.
     */
    var listener: Listener? = null

    /**
     * Each price is read from the arguments on every access. Missing arguments give 0, which hides
     * the price row but keeps the option visible.
     */
    private val voicePrice: Int
        get() = arguments?.getInt(ARG_VOICE_PRICE) ?: 0

    private val videoPrice: Int
        get() = arguments?.getInt(ARG_VIDEO_PRICE) ?: 0

    private val hostUserId: String
        get() = arguments?.getString(ARG_HOST_USER_ID) ?: ""

    /**
     * Removes itself before dismissing so it is not left registered on a destroyed lifecycle.
     * onDetach also removes it, for the case where the dialog goes away first.
     */
    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                dismissNowSafely()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Dismiss this dialog when the hosting lifecycle owner is destroyed
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(observer)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutCallMenuDialogBinding.inflate(inflater, container, false)
        // startCall relies on this being non-null, so a call can only be started once the view has
        // been created.
        permissions = MyPermissions.forFragment(this)
        return viewBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        val context = context
        if (context is LifecycleOwner) {
            context.lifecycle.removeObserver(observer)
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onStart() {
        super.onStart()
        // Full-width dialog anchored to the bottom of the screen
        dialog?.window?.let {
            it.setWindowAnimations(R.style.DialogWindowAnimation)
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Price rows show only for positive prices, while -1 hides the whole option. A videoPrice
        // of 30 shows rlVideo with "30", a videoPrice of 0 shows rlVideo without its price row,
        // and a videoPrice of -1 hides rlVideo.
        viewBinding.rlDiamond.setVisibility(if (videoPrice > 0) View.VISIBLE else View.GONE)
        viewBinding.rlVoiceDiamond.setVisibility(if (voicePrice > 0) View.VISIBLE else View.GONE)
        viewBinding.tvDiamond.text = videoPrice.toString()
        viewBinding.tvVoiceDiamond.text = voicePrice.toString()

        if (videoPrice == -1) {
            viewBinding.rlVideo.setGone()
        } else {
            viewBinding.rlVideo.setVisible()
        }

        // The call is started first, then the listener is notified, then the dialog is dismissed
        // right away.
        viewBinding.rlVideo.setOnClickListener(DebouncedClickListener {
            startCall(hostUserId, CallType.Video)
            listener?.onVideoCall()
            dismissNowSafely()
        })

        if (voicePrice == -1) {
            viewBinding.rlVoice.setGone()
        } else {
            viewBinding.rlVoice.setVisible()
        }

        viewBinding.rlVoice.setOnClickListener(DebouncedClickListener {
            startCall(hostUserId, CallType.Audio)
            listener?.onAudioCall()
            dismissNowSafely()
        })
    }

    private fun startCall(hostUserId: String, callType: CallType) {
        val activity = requireActivity()
        // The activity serves as the call's context, and permissions must already have been set in
        // onCreateView.
        CallHelper.startCall(activity, permissions!!, hostUserId, callType)
    }

    companion object {
        const val ARG_VIDEO_PRICE = "key_video_price"
        const val ARG_VOICE_PRICE = "key_voice_price"
        const val ARG_HOST_USER_ID = "host_user_id"
        private val TAG = CallMenuDialogFragment::class.java.name

        /**
         * The tag defaults to the class name and is the tag under which the dialog is added to fm.
         */
        fun newInstance(
            fm: FragmentManager,
            hostUserId: String,
            videoPrice: Int,
            voicePrice: Int,
            tag: String = TAG,
        ): CallMenuDialogFragment {
            return CallMenuDialogFragment().apply {
                arguments = bundleOf(
                    ARG_HOST_USER_ID to hostUserId,
                    ARG_VIDEO_PRICE to videoPrice,
                    ARG_VOICE_PRICE to voicePrice,
                )
            }.also {
                // commitNowAllowingStateLoss adds the dialog synchronously and does not throw if
                // the manager's state is already saved, so the fragment is added by the time it is
                // returned.
                fm.beginTransaction()
                    .add(it, tag)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Both callbacks have empty defaults, so an implementer overrides only the one it needs. Each
     * runs after its call is started and before the dialog is dismissed.
     */
    interface Listener {
        fun onVideoCall() {}
        fun onAudioCall() {}
    }
}
