/*
 * Shows a bottom dialog where the host edits the room notice, using the activity-scoped
 * LiveHostViewModel it shares with the live screen. The field is pre-filled with the stored notice
 * for the current region code, and confirming passes non-blank text to updateRoomNotice. The
 * result comes back through noticeUpdatedLiveData: true shows a success toast and closes the
 * dialog, false shows a network error toast and keeps it open. Dismissing sets that value back to
 * null.
 */
package com.melnolia.mate.host.live.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.core.RegionInfo
import app.toast.ToastHelper
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.DialogRoomNoticeBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel

class RoomNoticeFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var dataBinding: DialogRoomNoticeBinding
    private val viewModel: LiveHostViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DialogRoomNoticeBinding.inflate(inflater, container, false)

        return dataBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // LiveData hands its latest value to new observers, so clearing it stops the next opened
        // dialog from showing the old result's toast and dismissing itself at once.
        viewModel.noticeUpdatedLiveData.value = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Full-screen transparent window; with bottom gravity the layout sits at the screen's
        // bottom edge.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)

        showRoomNotice()
    }

    fun showRoomNotice() {
        val roomNoticeInfo = viewModel.roomNoticeLiveData.value
        // Pick the notice text for the current language, English otherwise
        val notice = when (RegionInfo.regionCode) {
            "zh_CN" -> {
                roomNoticeInfo?.roomNoticeMap?.zh_CN
            }

            "zh_TW" -> {
                roomNoticeInfo?.roomNoticeMap?.zh_TW
            }

            "en_US" -> roomNoticeInfo?.roomNoticeMap?.en_US

            else -> roomNoticeInfo?.roomNoticeMap?.en_US
        }
        // With no stored notice, or no text for that region, the field starts empty.
        dataBinding.contentEdit.setText(notice ?: "")
        KeyboardHelper.showSoftInput(dataBinding.contentEdit, true)
        dataBinding.cancelText.setOnThrottledClickListener {
            dismiss()
        }

        dataBinding.sureButton.setOnThrottledClickListener {
            // Blank or whitespace-only text sends no request and leaves the dialog open.
            if (!dataBinding.contentEdit.text.toString().isBlank()) {
                viewModel.updateRoomNotice(dataBinding.contentEdit.text.toString())
            }
        }

        viewModel.noticeUpdatedLiveData.observe(this) {
            // Null means no update result is pending, either before the first save or after the
            // reset in onDismiss.
            if (it == null) return@observe

            if (it) {
                ToastHelper.showShortToast(getString(R.string.toast_room_notice_update))
                dismiss()
            } else {
                ToastHelper.showShortToast(getString(R.string.network_error))
            }
        }
    }
}
