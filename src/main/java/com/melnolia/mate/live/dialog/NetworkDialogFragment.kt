/*
 * Runs an uplink network probe inside a bottom-sheet dialog and turns its result into a suggested
 * stream resolution. The integer `state` drives everything: button clicks start or stop the
 * `LiveCore` probe, the probe observer moves `state` to a verdict, and `updateUi` redraws the same
 * views for whichever state is current. Host code gets the outcome through `onResolutionSelected`
 * (720 or 540) or `onRetry`, which it sets on the instance that `show` returns. The last completed
 * probe is kept so its figures can be copied as a plain-text report.
 */
package com.melnolia.mate.live.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.audio.LiveCore
import app.common.ResourceUtils
import app.live.ui.StreamStep
import app.logging.Logger
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogNetworkCheckBinding
import io.agora.rtc2.IRtcEngineEventHandler.LastmileProbeResult

class NetworkDialogFragment : DialogFragment() {

    companion object {
        private val TAG = NetworkDialogFragment::class.java.name
        /**
         * Commits synchronously so the fragment is already added when this returns; state-loss
         * tolerance lets it run even after the host has saved its state.
         */
        fun show(fm: FragmentManager): NetworkDialogFragment {
            return NetworkDialogFragment().apply {
                fm.beginTransaction().add(this, TAG).commitNowAllowingStateLoss()
            }
        }
    }

    private lateinit var binding: DialogNetworkCheckBinding
    /**
     * Holds the frame animation only while the START visuals are shown; `toggleWifiAnimation`
     * clears it once stopped, so later toggles do nothing until START sets a new one.
     */
    private var wifiAnimation: AnimationDrawable? = null
    /**
     * Assigned only from a probe whose state is 1, so the copied report always describes the last
     * completed probe.
     */
    private var lastProbeResult: LastmileProbeResult? = null
    private var targetResolution : Int = 720
    var onResolutionSelected: ((Int) -> Unit)? = null
    var onRetry: (() -> Unit)? = null
    /**
     * Current step of the check; START means idle and END means a probe is running.
     */
    private var state: Int = StreamStep.START.type

    /**
     * Dismisses the dialog when the host is destroyed, provided the host is a `LifecycleOwner`.
     * The observer property is initialised at construction, so it exists before this runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogNetworkCheckBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Disabling cancel on the dialog means back presses and outside taps do nothing, leaving the
     * buttons below as the only ways out.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeProbeResults()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // One button cycles through the states. From START it draws the checking UI and starts a
        // probe. From END it restores the idle UI and stops the probe. From a verdict it either
        // hands a resolution to the host or re-probes.
        binding.tvAction.setOnThrottledClickListener {
            when (state) {
                StreamStep.START.type -> {
                    // 开始测试
                    updateUi()
                    LiveCore.startLastmileProbe()
                    state = StreamStep.END.type
                }
                StreamStep.END.type -> {
                    // 停止测试
                    updateUi()
                    LiveCore.stopProbeTest()
                    state = StreamStep.START.type
                }
                StreamStep.OPEN_720.type -> {
                    // 开启720
                    dismissNowSafely()
                    onResolutionSelected?.invoke(720)
                }
                StreamStep.OPEN_540.type -> {
                    // 开启540
                    dismissNowSafely()
                    onResolutionSelected?.invoke(540)
                }
                StreamStep.BAD.type -> {
                    // 重启检测
                    state = StreamStep.START.type
                    updateUi()
                    LiveCore.startLastmileProbe()
                    state = StreamStep.END.type
                }
            }
        }
        // A running probe is stopped and its UI reset before the dialog closes, so no probe keeps
        // going after dismissal.
        binding.ivBack.setOnThrottledClickListener {
            if (state == StreamStep.END.type) {
                updateUi()
                LiveCore.stopProbeTest()
            }
            dismissNowSafely()
            onRetry?.invoke()
        }
        binding.ivClose.setOnThrottledClickListener {
            if (state == StreamStep.END.type) {
                updateUi()
                LiveCore.stopProbeTest()
            }
            dismissNowSafely()
        }

        // If no probe has completed yet, every value in the copied text reads "null".
        binding.tvCopy.setOnThrottledClickListener {
            val copyText = buildNetworkReport()
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("network_message", copyText)
            clipboard.setPrimaryClip(clip)
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        }
    }

    /**
     * Removes itself on the host's ON_DESTROY so the host lifecycle does not keep holding it after
     * that event.
     */
    private val lifecycleObserver = object: LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                this@NetworkDialogFragment.dismissNowSafely()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(lifecycleObserver)
    }

    /**
     * Redraws the shared views for the current `state`. The background tint, icon, notice colour
     * and text, action label, and copy-button visibility change together.
     */
    private fun updateUi() {
        when (state) {
            StreamStep.START.type -> {
                binding.sivBg.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color_00ffd1_10))
                    intoBackground()
                }
                // Setting a fresh animated drawable gives an animation that is not running, so the
                // toggle below starts it and shows the progress bar.
                binding.ivNetwork.setImageResource(R.drawable.wifi_anim)
                if (binding.ivNetwork.drawable is AnimationDrawable) {
                    wifiAnimation = binding.ivNetwork.drawable as AnimationDrawable
                    toggleWifiAnimation()
                }
                binding.tvCopy.visibility = View.GONE
                binding.tvNotice.setTextColor(ResourceUtils.getColor(R.color.text4))
                binding.tvNotice.text = ResourceUtils.getString(R.string.live_network_check_checking)
                binding.tvAction.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.white_15))
                    intoBackground()
                }
                binding.tvAction.text = ResourceUtils.getString(R.string.live_stop_check_network)
            }

            StreamStep.END.type -> {
                binding.tvCopy.visibility = View.GONE
                // The toggle runs while the animated drawable is still shown and stops it before
                // the static icon replaces it. With no running animation, `wifiAnimation` is null
                // and the call does nothing.
                toggleWifiAnimation()
                binding.tvNotice.setTextColor(ResourceUtils.getColor(R.color.text4))
                binding.sivBg.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.white_5))
                    intoBackground()
                }
                binding.ivNetwork.setImageResource(R.drawable.ic_wifi_normal)
                binding.tvAction.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color4))
                    intoBackground()
                }
                binding.tvAction.text = ResourceUtils.getString(R.string.live_start_check_network)
                binding.tvNotice.text = ResourceUtils.getString(R.string.live_network_check_normal)
            }

            // The copy button appears only in the verdict states (OPEN_720, OPEN_540, BAD), once
            // there is a result worth reporting.
            StreamStep.OPEN_720.type -> {
                binding.tvCopy.visibility = View.VISIBLE
                toggleWifiAnimation()
                binding.tvNotice.setTextColor(ResourceUtils.getColor(R.color.color_00ffd1))
                binding.sivBg.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color_00ffd1_10))
                    intoBackground()
                }
                binding.ivNetwork.setImageResource(R.drawable.ic_wifi_complete1)
                binding.tvAction.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color4))
                    intoBackground()
                }
                binding.tvAction.text = ResourceUtils.getString(R.string.live_start_live_hd)
                binding.tvNotice.text = ResourceUtils.getString(R.string.live_network_check_good)
            }

            StreamStep.OPEN_540.type -> {
                toggleWifiAnimation()
                binding.tvCopy.visibility = View.VISIBLE
                binding.sivBg.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.confirm_fff157_10))
                    intoBackground()
                }
                binding.tvNotice.setTextColor(ResourceUtils.getColor(R.color.confirm_fff157))
                binding.ivNetwork.setImageResource(R.drawable.ic_wifi_complete2)
                binding.tvAction.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color4))
                    intoBackground()
                }
                binding.tvAction.text = ResourceUtils.getString(R.string.live_start_live_medium)
                binding.tvNotice.text = ResourceUtils.getString(R.string.live_network_check_medium)
            }

            StreamStep.RETEST.type -> {

            }

            StreamStep.BAD.type -> {
                toggleWifiAnimation()
                binding.tvCopy.visibility = View.VISIBLE
                binding.sivBg.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color4_10))
                    intoBackground()
                }
                binding.tvNotice.setTextColor(ResourceUtils.getColor(R.color.color4))
                binding.ivNetwork.setImageResource(R.drawable.ic_wifi_complete3)
                binding.tvAction.shapeDrawableBuilder.apply {
                    setSolidColor(ResourceUtils.getColor(R.color.color4))
                    intoBackground()
                }
                binding.tvAction.text = ResourceUtils.getString(R.string.live_restart_check_network)
                binding.tvNotice.text = ResourceUtils.getString(R.string.live_network_check_wrong)
            }
        }
    }

    /**
     * Flips the animation between running and stopped, and keeps the progress bar in step.
     * Stopping also drops the reference.
     */
    private fun toggleWifiAnimation() {
        wifiAnimation?.apply {
            if (isRunning) {
                stop()
                wifiAnimation = null
                binding.cpProgressbar.visibility = View.GONE
                binding.cpProgressbar.hide()
            } else {
                start()
                binding.cpProgressbar.visibility = View.VISIBLE
                binding.cpProgressbar.show()
            }
        }
    }


    /**
     * The observer is bound to the view lifecycle, so it stops when the view is destroyed and
     * cannot touch a binding that is gone. A null result and any probe state other than 1 both
     * lead to BAD.
     */
    private fun observeProbeResults() {
        LiveCore.lastmileProbeData.observe(viewLifecycleOwner) { result ->
            when (result) {
                null -> {
                    state = StreamStep.BAD.type
                    updateUi()
                }
                else -> {
                    when (result.state) {
                        // 1: probe complete
                        1.toShort() -> {
                            lastProbeResult = result
                            Logger.debug(TAG, "上行丢包率 === ${result.uplinkReport.packetLossRate}")
                            Logger.debug(TAG, "下行丢包率 === ${result.downlinkReport.packetLossRate}")
                            // Only uplink loss decides the verdict; downlink loss is just logged.
                            // For example, 3 gives OPEN_720, 5 or 30 give OPEN_540, and 31 gives
                            // BAD.
                            val packetLossRate = result.uplinkReport.packetLossRate
                            when {
                                packetLossRate < 5 -> {
                                    state = StreamStep.OPEN_720.type
                                    targetResolution = 720
                                    updateUi()
                                }
                                packetLossRate in 5..30 -> {
                                    state = StreamStep.OPEN_540.type
                                    targetResolution = 540
                                    updateUi()
                                }
                                else -> {
                                    state = StreamStep.BAD.type
                                    updateUi()
                                }
                            }
                        }
                        else -> {
                            state = StreamStep.BAD.type
                            updateUi()
                        }
                    }
                }
            }
        }
    }

    /**
     * The window settings are applied in `onStart`, when the dialog window exists, so it spans the
     * full width and sits at the bottom.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setWindowAnimations(R.style.DialogWindowAnimation)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    /**
     * `trimIndent` removes the shared leading indentation, leaving one "Name:value+unit" line per
     * metric. Bandwidth is in Kbps, RTT and jitter in ms, and loss in percent.
     */
    private fun buildNetworkReport(): String {
        val networkDetail = """
            Rtt:${lastProbeResult?.rtt}${"ms"}
            DownlinkAvailableBandwidth:${lastProbeResult?.downlinkReport?.availableBandwidth}${"Kbps"}
            DownlinkJitter:${lastProbeResult?.downlinkReport?.jitter}${"ms"}
            DownlinkLoss:${lastProbeResult?.downlinkReport?.packetLossRate}${"%"}
            UplinkAvailableBandwidth:${lastProbeResult?.uplinkReport?.availableBandwidth}${"Kbps"}
            UplinkJitter:${lastProbeResult?.uplinkReport?.jitter}${"ms"}
            UplinkLoss:${lastProbeResult?.uplinkReport?.packetLossRate}${"%"}
        """.trimIndent()
        return networkDetail
    }


}
