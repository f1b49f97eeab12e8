package app.call

import androidx.fragment.app.FragmentActivity
import app.account.LiveRole
import app.common.ResourceUtils
import app.logging.Logger
import app.recharge.RechargeLauncher
import app.scope2.dismissNowSafely
import app.toast.ToastHelper
import call.RemoteInvitationMessage
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import foundation.getApplication

object CallHelper {

    /**
     * Shows a loading dialog, then accepts on the server and over RTM. Every exit path dismisses
     * the dialog, and every failure rejects the invitation so the caller is not left waiting.
     */
    suspend fun tryAcceptRemoteInvitation(
        activity: FragmentActivity,
        remoteMessage: RemoteInvitationMessage,
        roomId: String?,
    ) {
        val loadingDialog = LoadingDialogFragment.show(activity.supportFragmentManager)

        val userInfo = remoteMessage.message.receiver
        val targetUserId = remoteMessage.message.targetUserId
        // Without a target id the server call cannot be made, so the invitation is rejected at
        // once.
        if (targetUserId == null) {
            Logger.warn("call_helper", "tryAcceptRemoteInvitation cancel: targetUserId is null")
            rejectRemoteInvitation(remoteMessage, CallRejectReason.Other)
            loadingDialog.dismissNowSafely()
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        val callResultRe = callRepository.acceptCall(
            remoteMessage.message.chatType,
            CallStatus.Accepted,
            targetUserId,
            remoteMessage.message.roomInfo.roomNumber
        )
        // The response itself may be null. The toast then falls back to the generic error text.
        val callResult: ChatCallResult? = callResultRe?.data
        if (callResult == null) {
            Logger.warn(
                "call_helper",
                "tryAcceptRemoteInvitation cancel: callResult is null"
            )
            rejectRemoteInvitation(remoteMessage, CallRejectReason.Other)
            loadingDialog.dismissNowSafely()
            ToastHelper.showShortToast(
                callResultRe?.message ?: ResourceUtils.getString(R.string.toast_system_error)
            )
            return
        }
        var time = 0
        // Only clients need a granted call time. A missing canChat counts as false and a missing
        // time as 0, and either one rejects the call.
        if (userInfo.userTypeEnum == LiveRole.Client) {
            val canChat = callResult.canChat ?: false
            time = callResult.successResult?.time ?: 0
            if (!canChat || time == 0) {
                rejectRemoteInvitation(remoteMessage, CallRejectReason.Other)
                loadingDialog.dismissNowSafely()
                // Only response code 216 opens the recharge screen. Other failures just show a
                // toast.
                if (callResultRe?.code == 216) {
                    ToastHelper.showShortToast(
                        callResultRe.message ?: ResourceUtils.getString(R.string.text_balance_not_enough)
                    )
                    RechargeLauncher.openRecharge(getApplication())
                } else {
                    ToastHelper.showShortToast(callResultRe?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                }
                return
            }
            // Stored on the message before accepting so the call screen gets the granted time.
            remoteMessage.message.roomInfo.time = time
        }
        // Set for both roles and may be null.
        remoteMessage.message.roomInfo.agoraVideoInfo = callResult.successResult?.agoraVideoInfo
        val isAccepted = awaitAcceptRemoteInvitation(remoteMessage)
        // Dismissed before branching so both outcomes close the dialog.
        loadingDialog.dismissNowSafely()
        if (isAccepted) {
            Logger.info("call_helper", "tryAcceptRemoteInvitation onSuccess")
            if (userInfo.userTypeEnum == LiveRole.Client) {
                openClientCall(activity, remoteMessage.message, roomId)
            } else {
                openHostCall(activity, remoteMessage.message, roomId)
            }
        } else {
            Logger.info("call_helper", "tryAcceptRemoteInvitation onFail")
            rejectRemoteInvitation(remoteMessage, CallRejectReason.Other)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        }
    }
}
