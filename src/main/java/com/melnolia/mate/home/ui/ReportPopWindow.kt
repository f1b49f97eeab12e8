/*
 * Shows a small popup with a "not interested" entry and a "report" entry. Each entry runs its
 * optional callback and then dismisses the popup. The window sizes itself once at construction
 * from its measured content. show() relies on that size to place the popup beside a target view:
 * it shifts left when the popup is at least as wide as the target, and it flips above the target
 * when there isn't enough room below. An observer on the lifecycle owner dismisses the popup at
 * the first ON_STOP and then removes itself.
 */
package com.melnolia.mate.home.ui

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.ItemReportPopBinding
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.common.ScreenUtils
import android.view.LayoutInflater
import app.scope2.setGroupClickListener

class ReportPopWindow(context: Context) : PopupWindow(context) {

    val binding: ItemReportPopBinding

    /**
     * Both callbacks are optional; when one is null, tapping its entry only dismisses the popup.
     */
    var notInterestedCallback: (() -> Unit)? = null
    var reportCallback: (() -> Unit)? = null

    init {
        binding = ItemReportPopBinding.inflate(LayoutInflater.from(context))

        binding.noInterestedGroup.setGroupClickListener {
            notInterestedCallback?.invoke()
            dismiss()
        }

        binding.reportGroup.setGroupClickListener {
            reportCallback?.invoke()
            dismiss()
        }

        contentView = binding.root
        // With clipping disabled, the popup can be placed partly beyond the screen edges.
        isClippingEnabled = false
        setBackgroundDrawable(null)
        isFocusable = true
        isOutsideTouchable = true
        // measure(0, 0) passes an UNSPECIFIED spec, so the content takes its natural size. show()
        // needs these width and height values to compute its offsets.
        binding.root.measure(0, 0)
        width = binding.root.measuredWidth
        height = binding.root.measuredHeight
    }

    companion object {

        fun show(
            activity: FragmentActivity,
            lifecycleOwner: LifecycleOwner = activity,
            targetView: View
        ): ReportPopWindow {
            val popupWindow = ReportPopWindow(targetView.context)
            val screenHeight = ScreenUtils.getScreenHeight()
            val navigationBarHeight = ImmersionBar.getNavigationBarHeight(activity)
            val viewLocation = IntArray(2)
            targetView.getLocationOnScreen(viewLocation)
            // For example, with a screen height of 2000, a target top at 1500, a target height of
            // 100 and a navigation bar of 100, the space is 2000 - 1600 - 100 = 300.
            val spaceBetweenViewAndBottom =
                screenHeight - (viewLocation[1] + targetView.height) - navigationBarHeight
            val xOffset: Int
            val yOffset: Int
            if (popupWindow.width >= targetView.width) {
                // With a popup width of 300, a target width of 100 and 6dp equal to 18px, xOffset
                // is 100 - 300 + 18 = -182. This roughly lines up the right edges, with the popup
                // sticking out 18px past the target.
                xOffset = targetView.width - popupWindow.width + ResourceUtils.getDimension(R.dimen.dp_6).toInt()
            } else {
                xOffset = 0
            }
            // Not enough room below the target: show the popup above it
            if (spaceBetweenViewAndBottom < popupWindow.height) {
                // A drop-down starts below the target, so moving up by the popup height plus the
                // target height places it above. With a popup height of 400 and a target height of
                // 100, yOffset is -500.
                yOffset = -(popupWindow.height + targetView.height)
            } else {
                yOffset = 0
                // This branch only ever shows the top image; when the popup flips above the
                // target, the images keep their visibility from the inflated layout.
                popupWindow.setTopVisible(true)
            }
            popupWindow.showAsDropDown(targetView, xOffset, yOffset)
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        if (popupWindow.isShowing) {
                            popupWindow.dismiss()
                        }
                        // The observer removes itself, so it acts only once, at the first ON_STOP.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            return popupWindow
        }

    }

    /**
     * Exactly one of the two images is visible after each call.
     */
    fun setTopVisible(isVisible: Boolean) {
        binding.topImage.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.bottomImage.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

}
