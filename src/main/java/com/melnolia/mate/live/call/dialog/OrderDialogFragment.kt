/*
 * Shows a blocking dialog with a game name, gift name, gift count and gift image, all taken from
 * the arguments that newInstance packs. onCreate copies the arguments into fields, and
 * onViewCreated calls updateViews to fill the layout and pick one of two modes by time. With a
 * positive time, a coroutine counts down once per second and then dismisses the dialog; otherwise
 * a confirm button dismisses it. Both ways end by passing giftUrl to onFinishedListener, so the
 * listener must be set before the dialog finishes.
 */
package com.melnolia.mate.live.call.dialog

import app.image.loadImageSimple
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.common.ResourceUtils
import app.image.ImageSize
import app.scope2.dismissNowSafely
import app.scope2.viewLifecycleScope
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutOrderDialogBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderDialogFragment: BaseDialogFragment() {
    private var binding: LayoutOrderDialogBinding? = null

    private var gameName = ""
    private var giftName = ""
    private var giftUrl = ""
    private var giftNum = 0

    /**
     * Countdown length in seconds; only its whole part is counted, and zero or less selects the
     * confirm mode.
     */
    private var time = 3.0

    /**
     * Setter in lambda style for the callback, since the property's own setter is private.
     */
    fun onFinishedListener(listener: (deeplink: String?) -> Unit){
        onFinishedListener = listener
    }

    var onFinishedListener: ((deeplink: String?) -> Unit)? = null
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Touching outside and the back key both leave the dialog open, so it closes only through
        // the confirm button or the countdown.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getString with a default also returns the default for a stored null, so names
        // passed as null to newInstance become empty strings.
        gameName = arguments?.getString(GAME_NAME_KEY,"") ?: ""
        giftName = arguments?.getString(GIFT_NAME_KEY,"") ?: ""
        giftUrl = arguments?.getString(GIFT_URL_KEY,"") ?: ""
        giftNum = arguments?.getInt(GIFT_NUM_KEY) ?: 0
        // The 3.0 fallback applies only when the key is absent; newInstance always stores time,
        // defaulting to 0.0, which gives the confirm mode.
        time = arguments?.getDouble(TIME_KEY, 3.0) ?: 3.0
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutOrderDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
    }

    fun updateViews() {
        binding?.tvGameName?.text = gameName
        binding?.tvGiftName?.text = giftName
        binding?.tvGiftNum?.text = "x$giftNum "
        binding?.ivGift?.loadImageSimple(giftUrl, R.drawable.icon_placeholder, ImageSize.S)
        binding?.tvConfirm?.setOnClickListener {
            // Dismisses first and then hands giftUrl to the listener, the same order the countdown
            // uses.
            dismiss()
            onFinishedListener?.invoke(giftUrl)
        }
        // A positive time shows a countdown that closes the dialog by itself
        if(time > 0){
            binding?.tvTime?.visibility = View.VISIBLE
            binding?.tvSend?.text = ResourceUtils.getString4(R.string.text_live_give)
            binding?.tvConfirm?.visibility = View.GONE
            binding?.tvNotice?.visibility = View.GONE
            binding?.tvTitle?.text = ResourceUtils.getString4(R.string.text_order_success)
            startCountdown()
        }else{
            binding?.tvSend?.text = ResourceUtils.getString4(R.string.text_live_send)
            binding?.tvTitle?.text = ResourceUtils.getString4(R.string.text_order_host_success)
            binding?.tvConfirm?.visibility = View.VISIBLE
            binding?.tvNotice?.visibility = View.VISIBLE
            binding?.tvTime?.visibility = View.GONE
        }
    }

    fun startCountdown() {
        viewLifecycleScope.launch {
            // Truncates toward zero: 2.7 shows 2s then 1s and closes after about two seconds,
            // while 0.5 passes the time > 0 check yet skips the loop and closes at once.
            var time = time.toInt()
            while (time > 0) {
                binding?.tvTime?.text = "${time}s"
                time--
                delay(1000)
            }
            dismissNowSafely()
            onFinishedListener?.invoke(giftUrl)
        }
    }

    companion object {
        const val TIME_KEY = "time"
        const val GAME_NAME_KEY = "gameName"
        const val GIFT_NAME_KEY = "giftName"
        const val GIFT_URL_KEY = "giftUrl"
        const val GIFT_NUM_KEY = "giftNum"
        fun newInstance(gameName: String?, giftName: String?, giftUrl: String?, giftNum: Int, time: Double = 0.0): OrderDialogFragment {
            val bundle: Bundle = bundleOf(
                TIME_KEY to time,
                GAME_NAME_KEY to gameName,
                GIFT_NAME_KEY to giftName,
                GIFT_URL_KEY to giftUrl,
                GIFT_NUM_KEY to giftNum
            )
            return OrderDialogFragment().apply {
                arguments = bundle
            }
        }
    }
}
