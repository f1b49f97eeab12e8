/*
 * Builds a popup that lists room operations for one user. Each row dismisses the popup and passes
 * its operation and the target user to operateListener. The companion show() places the popup
 * under the anchor view. It flips the popup above the anchor when the space down to the navigation
 * bar is too small. It also right-aligns the popup with a wider anchor. It dismisses the popup the
 * first time the given lifecycle reaches ON_STOP.
 */
package com.melnolia.channel.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomUserOpreatePopupWindowBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomUserOpreatePopupWindowItemBinding
import com.melnolia.channel.model.data.RoomUser
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.events2.RoomUserCallback
import app.user.RoomOperate
import app.scope2.viewInflater
import java.util.LinkedList

class RoomUserOperatePopupWindow(
    private val activity: FragmentActivity,
    private val target: RoomUser,
    private val operateList: LinkedList<RoomOperate>
) : PopupWindow(activity) {

    /**
     * Assigned only at the end of init, from the local binding built there.
     */
    private val binding: ChannelLayoutRoomUserOpreatePopupWindowBinding

    init {
        val binding = ChannelLayoutRoomUserOpreatePopupWindowBinding.inflate(activity.layoutInflater)
        // Clears any rows the layout brings, so the panel holds exactly one row per entry of
        // operateList, in list order.
        binding.operatePanel.removeAllViews()
        operateList.forEach { operate ->
            val view = createOperateView(binding.operatePanel, operate)
            // The listener is read when the row is clicked, not when it is built, so a listener
            // set on the instance returned by show() still receives clicks.
            view.setOnClickListener(DebouncedClickListener {
                dismiss()
                operateListener?.handleWithUser(activity, operate, target)
            })
            binding.operatePanel.addView(view)
        }
        contentView = binding.root
        isClippingEnabled = false
        setBackgroundDrawable(null)
        isFocusable = true
        isOutsideTouchable = true

        // Measuring with UNSPECIFIED gives the content its natural size; show() relies on width
        // and height to choose where the popup goes.
        binding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        width = binding.root.measuredWidth
        height = binding.root.measuredHeight
        this.binding = binding
    }

    var operateListener: RoomUserCallback? = null

    fun createOperateView(parent: ViewGroup, operate: RoomOperate): View {
        val binding = ChannelLayoutRoomUserOpreatePopupWindowItemBinding.inflate(
            parent.viewInflater,
            parent,
            false
        )
        binding.root.text = operate.text
        return binding.root
    }

    companion object {

        fun show(
            activity: FragmentActivity,
            lifecycleOwner: LifecycleOwner = activity,
            targetView: View,
            target: RoomUser,
            operateList: LinkedList<RoomOperate>
        ): RoomUserOperatePopupWindow {
            val popupWindow = RoomUserOperatePopupWindow(activity, target, operateList)
            val screenHeight = ScreenUtils.getScreenHeight()
            val navigationHeight = ImmersionBar.getNavigationBarHeight(activity)
            val locations = IntArray(2)
            targetView.getLocationOnScreen(locations)

            // Screen Y of the anchor's bottom edge; showAsDropDown puts the popup's top here
            // before offsetY is added.
            val maxY = locations[1] + targetView.height
            val yOffset = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4)
            // Example: screen 2000, maxY 1800, navigation bar 100, yOffset 8 leaves 92px; a 200px
            // popup does not fit, so offsetY is -(200 + anchor height + 8), which puts the popup
            // above the anchor with an 8px gap.
            val offsetY = if (
                screenHeight - maxY - navigationHeight - yOffset < popupWindow.height
            ) {
                // offset up
                -(popupWindow.height + targetView.height + yOffset)
            } else {
                // offset bottom
                yOffset
            }
            popupWindow.showAsDropDown(
                targetView,
                if (popupWindow.width >= targetView.width) {
                    targetView.width - popupWindow.width - ResourceUtils.getDimensionPixelSize(R.dimen.dp_0)
                } else {
                    0
                },
                offsetY
            )
            // The observer removes itself at the first ON_STOP, so it runs once whether or not the
            // popup is still showing.
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_STOP) {
                        if (popupWindow.isShowing) {
                            popupWindow.dismiss()
                        }
                        source.lifecycle.removeObserver(this)
                    }
                }
            })
            return popupWindow
        }

    }
}
