/*
 * Shows an offer dialog for a Product that is passed as a parcelable argument. The companion's
 * show adds the dialog at once under a fixed class-name tag, and dismissIfShown removes it by that
 * same tag. Both buttons dismiss the dialog and then report to the optional listener: close calls
 * onCancel and unlock calls onConfirm with the product. The fragment is itself the Runnable for a
 * countdown to 23:59:59 local time. That countdown is posted on the root view and reposts itself
 * every 500 ms until hideTimeLimit removes the callbacks, which onDestroyView does.
 */
package com.melnolia.mate.client.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.click.DebouncedClickListener
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutFreeLiveDialogFragmentBinding
import com.melnolia.mate.recharge.api.bean.Product
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.scope2.dismissNowSafely
import java.util.Calendar

class FreeLiveDialogFragment : DialogFragment(), Runnable {

    /**
     * Both methods have empty defaults, so an implementer overrides only the ones it needs.
     */
    interface Listener {
        fun onCancel() {}
        fun onConfirm(product: Product) {}
    }

    companion object {
        private val TAG = FreeLiveDialogFragment::class.java.name
        private const val KEY_PRODUCT = "key_product"

        val tag
            get() = TAG

        /**
         * Does nothing when no fragment has the tag or when the one found is not added.
         */
        fun dismissIfShown(fm: FragmentManager) {
            fm.findFragmentByTag(tag)?.let {
                if (it is FreeLiveDialogFragment && it.isAdded) {
                    fm.beginTransaction().remove(it).commitNowAllowingStateLoss()
                }
            }
        }

        fun show(fm: FragmentManager, product: Product): FreeLiveDialogFragment {
            val fragment = FreeLiveDialogFragment()
            fragment.arguments = bundleOf(
                KEY_PRODUCT to product,
            )
            // Set before the add; onStart copies this flag to the dialog, so neither a back press
            // nor an outside touch closes it.
            fragment.isCancelable = false
            // Committed right away, so the returned fragment is already attached when the caller
            // sets listener on it. The listener is not kept in the arguments, so a recreated
            // fragment has none.
            fm.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss()
            return fragment
        }
    }

    private val product: Product
        get() {
            // Throws IllegalStateException when the fragment was not created with a product
            // argument, as show does.
            return checkNotNull(arguments?.getParcelable<Product>(KEY_PRODUCT))
        }

    var listener: Listener? = null
    private lateinit var viewBinding: LayoutFreeLiveDialogFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = LayoutFreeLiveDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun getTheme(): Int = R.style.CommonDialog

    override fun onDestroyView() {
        hideTimeLimit()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCancelable(isCancelable)
            setCanceledOnTouchOutside(isCancelable)
        }
        dialog?.window?.also {
            val layoutParams = it.attributes
            // The width is the screen width minus the dp_96 dimension; for example, a 1080 px
            // screen with dp_96 at 288 px gives a 792 px dialog.
            layoutParams.width = (ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.dp_96))
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read once so that both click handlers capture the same Product.
        val product = this.product

        viewBinding.closeLayout.setOnClickListener(DebouncedClickListener {
            dismissNowSafely()
            listener?.onCancel()
        })

        viewBinding.llUnlock.setOnClickListener(DebouncedClickListener {
            dismissNowSafely()
            listener?.onConfirm(product)
        })


        // A null diamondsNumber shows empty text.
        viewBinding.additionalGiveTV.text =
            product.diamondsNumber?.toString() ?: ""

        viewBinding.tvUnlockPrice.text = product.getPriceText()
        viewBinding.tvUnlockLinePrice.text = ResourceUtils.getString(R.string.text_unlock_free_live_line_price)


        startCountdown()
    }

    private fun hideTimeLimit() {
        // Cancels any pending run so the countdown stops; invisible keeps the layout space the
        // text takes.
        viewBinding.root.removeCallbacks(this)
        viewBinding.timeLimitTV.isInvisible = true
    }

    // Shows the time left until the end of today and refreshes it every half second.
    override fun run() {
        viewBinding.timeLimitTV.isVisible = true

        val now = Calendar.getInstance()
        val nowMillis = now.timeInMillis

        // apply changes now itself, but nowMillis was read before that, so the difference is the
        // time left until 23:59:59 today. Milliseconds are left as they are and cancel out, so the
        // result is never negative; at 22:00:00 it is 7199000.
        val todayEndTimeCal = now.apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        val todayEndTimeMillis = todayEndTimeCal.timeInMillis

        val until = todayEndTimeMillis - nowMillis

        viewBinding.timeLimitTV.text =
            ResourceUtils.getString(R.string.text_unlock_free_live_time_limit, formatDuration(until))

        // Reposts itself, so the text refreshes about twice a second until hideTimeLimit removes
        // it.
        viewBinding.root.postDelayed(this, 500)
    }

    private fun formatDuration(timeMillis: Long): String {
        // Integer division drops milliseconds; 7199000 gives 7199 s, which is 1 h, 59 min and 59
        // s, shown as 01:59:59, and anything under 1000 ms shows 00:00:00.
        val second = timeMillis / 1000
        return if (second < 1) {
            "00:00:00"
        } else if (second in 1..59) {
            String.format("00:00:%02d", second)
        } else if (second in 60..3599) {
            val min = second / 60
            val sec = second % 60
            String.format("00:%02d:%02d", min, sec)
        } else {
            val hour = second / 3600
            val min = second % 3600 / 60
            val sec = second % 3600 % 60
            String.format("%02d:%02d:%02d", hour, min, sec)
        }
    }

    private fun startCountdown() {
        // Removes any pending run first, so repeated calls never start a second loop.
        hideTimeLimit()
        // Posts the first run on the root view's queue; each run then posts the next one.
        viewBinding.root.post(this)
    }

}
