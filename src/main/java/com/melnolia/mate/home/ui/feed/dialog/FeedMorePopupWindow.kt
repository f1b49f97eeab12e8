/*
 * Shows a two-action popup menu anchored to a target view and forwards row clicks to an
 * ActionListener. The show helper sizes the window from its measured content and opens it below or
 * above the target, depending on the room left. It also aligns the window horizontally and
 * dismisses it when the given lifecycle owner stops.
 */
package com.melnolia.mate.home.ui.feed.dialog

import android.view.View
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.click.DebouncedClickListener
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFeedMorePopupWindowBinding
import com.gyf.immersionbar.ImmersionBar

class FeedMorePopupWindow(activity: FragmentActivity) : PopupWindow(activity) {

    private val binding = LayoutFeedMorePopupWindowBinding.inflate(activity.layoutInflater).apply {
        // listener is read at click time, so it may be assigned after construction; while it is
        // null a click does nothing, and neither handler dismisses the window.
        llNotLike.setOnClickListener(DebouncedClickListener {
            listener?.onHide()
        })
        llReport.setOnClickListener(DebouncedClickListener {
            listener?.onReport()
        })
    }

    var listener: ActionListener? = null

    init {
        contentView = binding.root
        isClippingEnabled = false
        setBackgroundDrawable(null)
        isFocusable = true
        isOutsideTouchable = true
        // Measuring with UNSPECIFIED gives the content's natural size, which fixes width and
        // height before the window is shown.
        binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        width = binding.root.measuredWidth
        height = binding.root.measuredHeight
    }

    var isArrowVisible: Boolean
        get() {
            return binding.ivArrow.isVisible
        }
        set(value) {
            binding.ivArrow.isVisible = value
            // Showing or hiding the arrow changes the content height, so only height is
            // re-measured; width keeps its value from init.
            binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            height = binding.root.measuredHeight
        }

    companion object {
        fun show(
            activity: FragmentActivity,
            lifecycleOwner: LifecycleOwner = activity,
            targetView: View
        ): FeedMorePopupWindow {
            val window = FeedMorePopupWindow(activity)
            val screenHeight = ScreenUtils.getScreenHeight()
            val topInsets = ImmersionBar.getNavigationBarHeight(activity)
            val loc = IntArray(2)
            targetView.getLocationOnScreen(loc)
            val bottom = loc[1] + targetView.height
            val margin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4)
            var yOffset: Int = margin
            // The window opens upward when the room below the target is smaller than the window.
            // Example: screen 2000, bottom 1700, topInsets 100 and margin 8 leave 192. A 250-high
            // window over a 60-high target then gets -(250+60+8) = -318, which puts its bottom 8
            // px above the target's top.
            if (screenHeight - bottom - topInsets - yOffset < window.height) {
                // 向上弹 目标-菜单高度
                yOffset = -(window.height + targetView.height + yOffset)
            }

            var xOffset = 0
            // Example: a 40-wide target and a 200-wide window give -160, which lines up the right
            // edges before the dp_6 nudge.
            if (window.width >= targetView.width) {
                // 向左移 菜单宽度-目标宽度
                xOffset = targetView.width - window.width
                // 还需要多 dp6
                xOffset += ResourceUtils.getDimensionPixelSize(R.dimen.dp_6)
            }

            // The arrow shows only when the window opens downward. It is set before showing so the
            // shown height is final, although the flip test above used the height measured in
            // init.
            window.isArrowVisible = yOffset >= 0

            window.showAsDropDown(targetView, xOffset, yOffset)

            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        if (window.isShowing) {
                            window.dismiss()
                        }
                        // The observer is removed on the first ON_STOP, even if the window was
                        // already dismissed some other way.
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            return window
        }
    }

    interface ActionListener {
        fun onReport()
        fun onHide()
    }
}
