/*
 * A popup that drops below an anchor view and shows the room notice, or a placeholder when there
 * is none. Everything is set up in init: the role-gated edit entry, the text, the window flags and
 * a capped height. show() then displays the popup and attaches a lifecycle observer that dismisses
 * it when the activity stops. Tapping the edit entry first dismisses the popup, then opens
 * RoomInfoEditDialogFragment in EditNotice mode.
 */
package com.melnolia.channel.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.click.DebouncedClickListener
import app.common.ResourceUtils
import app.scope2.isActivityCreated
import app.user.RoomRole
import app.user.isRole
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomNoticePopupWindowBinding
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.channel.model.data.RoomUser
import kotlin.math.min

class RoomNoticePopupWindow(
    private val activity: FragmentActivity,
    private val roomInfo: RoomInfo,
    private val roomUser: RoomUser
) : PopupWindow(activity) {

    /**
     * Inflated without a parent at construction, so contentView can be set in init.
     */
    private val binding: ChannelLayoutRoomNoticePopupWindowBinding =
        ChannelLayoutRoomNoticePopupWindowBinding.inflate(activity.layoutInflater)

    /**
     * A SuperAdmin or above gets an active edit entry. INVISIBLE keeps its layout space, so the
     * content does not shift between roles.
     */
    init {
        if (roomUser.role.isRole(RoomRole.SuperAdmin)) {
            binding.editLayout.visibility = View.VISIBLE
            binding.editLayout.setOnClickListener(DebouncedClickListener {
                this@RoomNoticePopupWindow.dismiss()
                openNoticeEditor()
            })
        } else {
            binding.editLayout.visibility = View.INVISIBLE
            binding.editLayout.setOnClickListener(null)
        }

        // A null notice object, a null string or a blank string such as "   " all show the
        // placeholder text.
        if (roomInfo.roomNotice?.roomNotice.isNullOrBlank().not()) {
            binding.contentText.text = roomInfo.roomNotice?.roomNotice
        } else {
            binding.contentText.text = ResourceUtils.getString(R.string.channel_text_no_room_notice)
        }

        contentView = binding.root

        // Without clipping, the window may extend past screen edges. Because it is focusable and
        // outside-touchable, a tap outside it dismisses it.
        isClippingEnabled = false
        setBackgroundDrawable(null)
        isFocusable = true
        isOutsideTouchable = true

        // Height follows the content, capped at dp_328.
        binding.root.measure(0, 0)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = min(
            binding.root.measuredHeight,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_328)
        )
    }

    private fun openNoticeEditor() {
        // The editor opens only when isActivityCreated is true; otherwise the tap just dismisses
        // the popup.
        if (activity.isActivityCreated) {
            val fragmentManager = activity.supportFragmentManager
            RoomInfoEditDialogFragment.newInstance(
                fragmentManager,
                roomInfo,
                RoomInfoEditDialogFragment.EditMode.EditNotice
            )
        }
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            targetView: View,
            roomInfo: RoomInfo,
            roomUser: RoomUser
        ): RoomNoticePopupWindow {
            val popupWindow = RoomNoticePopupWindow(activity, roomInfo, roomUser)
            // Zero offsets place the popup directly below targetView, aligned to its start.
            popupWindow.showAsDropDown(targetView, 0, 0)

            // The observer removes itself on the first ON_STOP, whether or not the popup is still
            // showing. If the popup was already dismissed by an outside tap, the observer stays
            // registered until that stop.
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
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
