/*
 * Shows a bottom sheet of live-streaming options: an OBS row visible only when the PC flag is set,
 * a frame-rate row whose label depends on the chosen value, and a network row. Callers open it
 * through show, which packs the fps value and flag into arguments; onCreate reads them back and
 * onViewCreated applies them to the binding and wires each row. A chosen row closes the dialog and
 * then reports a fixed key string through the selection callback, while onDismiss forwards to the
 * dismiss callback. From attach to detach it observes the host's lifecycle so it closes with the
 * host.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.ResourceUtils
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutLiveOutPutStreamDialogFragmentBinding

/** 主播开播选择直播类型弹窗 */
class LiveOutPutStreamingDialogFragment : DialogFragment() {
    companion object {
        private val TAG: String = LiveOutPutStreamingDialogFragment::class.java.name
        const val ARG_CHOOSE_FPS = "choose_fps"
        const val ARG_OPEN_PC = "open_pc"

        /**
         * Returns the fragment itself so the caller can attach callbacks; commitAllowingStateLoss
         * lets the add go through even after the host has saved its state.
         */
        fun show(fm: FragmentManager, fps: Int, openPc: Boolean) =
            LiveOutPutStreamingDialogFragment().apply {
                arguments = bundleOf(ARG_CHOOSE_FPS to fps, ARG_OPEN_PC to openPc)
                fm.beginTransaction()
                    .add(this, TAG)
                    .commitAllowingStateLoss()
            }
    }

    /**
     * 720 is the fallback when no argument is present, and the value onViewCreated compares
     * against.
     */
    private var chooseFps: Int = 720
    private var openPc: Boolean = false
    private lateinit var viewBinding: LayoutLiveOutPutStreamDialogFragmentBinding

    // Dismisses the dialog once the host is destroyed
    private val lifecycleObserver =
        object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Unregisters first so the observer does not outlive this one destroy event.
                    source.lifecycle.removeObserver(this)
                    dismissNowSafely()
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that are not lifecycle owners are never observed, so the dialog is not closed
        // automatically for them.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For example, fps 720 shows the recommend badge with the high-definition label, while 480
        // hides the badge and shows the medium label.
        chooseFps = arguments?.getInt(ARG_CHOOSE_FPS, 720) ?: 720
        openPc = arguments?.getBoolean(ARG_OPEN_PC, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = LayoutLiveOutPutStreamDialogFragmentBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full width, sizes it to its content and pins it to the screen
        // bottom.
        dialog?.window?.apply {
            setWindowAnimations(R.style.DialogWindowAnimation)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Only the PC flag decides whether the OBS option can be picked.
        viewBinding.clObs.visibility = if (openPc) View.VISIBLE else View.GONE

        if (chooseFps == 720) {
            viewBinding.stvRecommend.visibility = View.VISIBLE
            viewBinding.tvFps.text =
                ResourceUtils.getString(R.string.live_rate_high_defination)
        } else {
            viewBinding.stvRecommend.visibility = View.GONE
            viewBinding.tvFps.text =
                ResourceUtils.getString(R.string.live_rate_medium_defination)
        }

        // Each row dismisses before reporting, so the callback runs with the dialog already
        // closing.
        viewBinding.clObs.setOnThrottledClickListener {
            dismissNowSafely()
            onSelectedCallback("OBS")
        }

        viewBinding.clFps.setOnThrottledClickListener {
            dismissNowSafely()
            onSelectedCallback("FPS")
        }

        viewBinding.clNetwork.setOnThrottledClickListener {
            dismissNowSafely()
            onSelectedCallback("NETWORK")
        }

        // Closing reports no selection; only the dismiss callback fires.
        viewBinding.ivClose.setOnThrottledClickListener {
            dismissNowSafely()
        }
    }

    /**
     * Both callbacks live only in fields, so an instance recreated by the system starts with these
     * empty defaults.
     */
    private var onSelectedCallback: (String) -> Unit = {}

    private var onDismissCallback: () -> Unit = {}

    fun setOnSelectedCallback(click: (String) -> Unit) {
        onSelectedCallback = click
    }

    fun setOnDismissCallback(click: () -> Unit) {
        onDismissCallback = click
    }
}
