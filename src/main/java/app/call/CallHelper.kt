package app.call

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.LiveRole
import app.account.UserManager
import app.audio.LiveCore
import app.common.ResourceUtils
import app.listener.ActivityLifecycleAdapter
import app.live.LiveRoomManager
import app.logging.Logger
import app.push.PushFilter
import app.rtm.InvitationUtils
import app.rtm.RtmManager
import app.scope2.AppScope
import app.scope2.dismissNowSafely
import app.thread.MainThreadDispatcher
import app.ui2.RequestPermissionRationale
import call.CallType
import call.LocalInvitationMessage
import call.RemoteInvitationMessage
import call.sendCallStatus
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.ResultCallback
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager

object CallHelper {
    val remoteCallLiveData = MutableLiveData<RemoteInvitationViewState?>(null)
    val callResultListener = CallResultListener()
    private val callListener = CallListener(callResultListener)
    /**
     * Weak refs keep this object from holding a finished activity or dialog.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    private var dialogFragment: WeakReference<DialogFragment>? = null
    private var callArgs: CallArgs? = null

    private const val CHANNEL = "call_helper"

    private const val CALL_TIMEOUT_MILLIS = 15 * 1000L

    /**
     * Fires when the timeout check expires. While the retry count is at most 7 the call invite is
     * sent again; from 8 on, the invitation is rejected with reason Other.
     */
    private val cancelTimeoutInvitationTask = Runnable {
        val invitation = remoteCallLiveData.value?.invitation ?: return@Runnable
        if (invitation.retryCount <= 7) {
            // re send Calling status
            v2TimCallSendCallInvite(invitation.callMessage)
        } else {
            Logger.info(CHANNEL, "cancelTimeoutInvitation: ${invitation.invitationId}")
            rejectInvitation(invitation, CallRejectReason.Other)
        }
    }

    /**
     * Schedules the timeout check 15 s after the SDK clock, for example SDK time 1,000,000 ms
     * gives 1,015,000 ms. Any earlier scheduled check is removed first, so only one is ever
     * pending.
     */
    private fun startTimeoutCheck() {
        val scheduleTime = V2TimSubSysClient.calGetSdkTime() + CALL_TIMEOUT_MILLIS
        AppScheduler.removeCancelInvitationTimeoutSchedulerId()
        val timerId = AppScheduler.schedule(
            scheduleTime,
            cancelTimeoutInvitationTask
        )
        AppScheduler.setCancelInvitationTimeoutSchedulerId(timerId)
    }

    private fun cancelTimeoutTimer() {
        AppScheduler.removeCancelInvitationTimeoutSchedulerId()
    }

    fun setDialogFragmentRef(dialogFragment: WeakReference<DialogFragment>?) {
        this.dialogFragment = dialogFragment
    }

    /**
     * Tracks only activities that are both PushFilter and FragmentActivity. activityRef therefore
     * always holds a PushFilter, which the cast in handleRemoteInvitation relies on.
     */
    class CallActivityLifecycleCallbacks : ActivityLifecycleAdapter() {
        override fun onActivityResumed(activity: Activity) {
            if (activity is PushFilter && activity is FragmentActivity) {
                showPendingCall(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (activity is PushFilter && activity is FragmentActivity) {
                activityRef = WeakReference(activity)
            }
        }

        /**
         * The next activity starts before the previous one stops, so the ref is cleared only when
         * the stopping activity is the one it holds. Otherwise the newer activity would be
         * dropped.
         */
        override fun onActivityPreStopped(activity: Activity) {
            if (activityRef?.get() == activity) {
                activityRef?.clear()
                activityRef = null
            }
        }
    }

    fun shouldInitiateCall(): Boolean {
        return isV2TimInitializedFlow().value && NetworkUtils.isConnect()
    }

    // Leaves the current room, then runs the action after a short delay
    fun handleLocalCallAction(action: () -> Unit) {
        MainThreadDispatcher.post {
            LiveRoomManager.leaveRoom()
            AppScope.launch {
                delay(500)
                action()
            }
        }
    }

    fun showCall(
        targetUserId: String,
        callType: CallType,
        fragmentManager: FragmentManager,
        channelName: String? = null
    ) {
        remoteCallLiveData.value = null
        // Non-host users with banned audio get a toast and no call. userInfo must be non-null
        // here.
        if (!UserManager.isHostUser() && UserManager.userInfo!!.banAudio) {
            ToastUtils.showLong(R.string.send_userinfo_update)
            return
        }
        // The cached entry is dropped before looking up the target's latest info.
        UserCache.remove(targetUserId)
        UserManager.getLatestUserInfo(targetUserId) {
            if (it.online) {
                // Set before permissions are requested, so the args exist even if the request is
                // later denied.
                callArgs = CallArgs(invitation = null, targetUserId = targetUserId)
                val activity = fragmentManager.activity ?: return@getLatestUserInfo
                val permissions = MyPermissions(activity) ?: return@getLatestUserInfo
                handleLocalCallAction {
                    // Call types other than Audio and Video do nothing.
                    when (callType) {
                        CallType.Audio -> permissions.request(
                            arrayOf("android.permission.RECORD_AUDIO"),
                            {
                                RequestPermissionRationale(
                                    ResourceUtils.getString(R.string.text_request_audio_permission_title),
                                    ResourceUtils.getString(R.string.text_request_permission_call_audio_content)
                                )
                            },
                            { startCall(activity, targetUserId, callType, channelName) }
                        )

                        CallType.Video -> permissions.request(
                            arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA"),
                            { deniedPermission ->
                                when (deniedPermission) {
                                    "android.permission.RECORD_AUDIO" -> RequestPermissionRationale(
                                        ResourceUtils.getString(R.string.text_request_audio_permission_title),
                                        ResourceUtils.getString(R.string.text_request_permission_call_video_content)
                                    )

                                    "android.permission.CAMERA" -> RequestPermissionRationale(
                                        ResourceUtils.getString(R.string.text_request_camera_permission_title),
                                        ResourceUtils.getString(R.string.text_request_permission_call_video_content)
                                    )

                                    else -> RequestPermissionRationale.empty()
                                }
                            },
                            { startCall(activity, targetUserId, callType, channelName) }
                        )

                        else -> {
                            // Do nothing
                        }
                    }
                }
            } else {
                // An offline target gets the call dialog instead of a call attempt.
                showCallDialog(
                    activity = fragmentManager.activity ?: return@getLatestUserInfo,
                    isVideo = callType == CallType.Video,
                    userId = targetUserId
                )
            }
        }
    }

    /**
     * A read-only view of the same state, for observers.
     */
    fun remoteCallLiveData(): LiveData<RemoteInvitationViewState?> =
        remoteCallLiveData.asImmutable()

    /**
     * Order matters here. A missing target is rejected first. The repository result then goes to
     * the listener even when it has no token. An empty token rejects. Only after that is the
     * Receive state published and the call shown, joined or parked.
     */
    fun handleRemoteInvitation(invitation: RemoteInvitationMessage) {
        AppScope.launch {
            val targetUserId = invitation.message.targetUserId
            if (targetUserId == null) {
                Logger.warning(CHANNEL, "handleRemoteInvitation cancel: targetUserId is null")
                rejectInvitation(invitation, CallRejectReason.Other)
                return@launch
            }

            // Query user status/info
            val repoCallResult = callRepository.chatCall(
                chatType = invitation.message.chatType,
                callStatus = CallStatus.Receive,
                userId = targetUserId,
                roomId = invitation.message.roomInfo.roomNumber
            )
            // Null when any link in the result chain is null, which the empty check below treats
            // as a failure.
            val rtcToken = repoCallResult?.data?.successResult?.rtcToken
            repoCallResult?.data?.let { data ->
                callResultListener.invoke(
                    data.copy(
                        remoteUser = UserInfo().copy(userId = targetUserId),
                        localUser = UserInfo().copy(userId = UserManager.userInfo?.userId),
                        callStatus = CallStatus.Receive,
                        chatType = invitation.message.chatType
                    )
                )
            }

            if (rtcToken.isNullOrEmpty()) {
                Logger.warning(CHANNEL, "handleRemoteInvitation cancel: rtcToken is empty")
                rejectInvitation(invitation, CallRejectReason.Other)
                return@launch
            }

            // The player is reset before the Receive state goes out, so observers never see an
            // incoming call while playback is still going.
            PlayerManager.reset2()
            remoteCallLiveData.value =
                RemoteInvitationViewState(invitation = invitation, callStatus = CallStatus.Receive)
            val activity = activityRef?.get()
            Logger.info(CHANNEL, "handleRemoteInvitation: $activity")

            // With no tracked activity in the foreground, the invitation is parked for later, and
            // the timeout still runs so an unanswered call ends.
            if (activity == null) {
                Logger.info(CHANNEL, "createCallNotification")
                pendingInvitation = invitation
                pendingRtcToken = rtcToken
                startTimeoutCheck()
                return@launch
            }

            // When the activity asks to skip the dialog, the call is joined at once. The room type
            // follows the receiver's role, and roles other than Host or Client are ignored.
            if ((activity as PushFilter).shouldSkip()) {
                when (invitation.message.receiver.userTypeEnum) {
                    LiveRole.Host -> {
                        val autoJoin = true
                        joinCallRoom(activity, invitation.message, rtcToken, autoJoin)
                    }

                    LiveRole.Client -> {
                        val autoJoin = true
                        joinLiveRoom(activity, invitation.message, rtcToken, autoJoin)
                    }

                    else -> {
                        // Do nothing
                    }
                }
            } else {
                val dialogFragment = showCallDialog(activity, invitation, rtcToken)
                setDialogFragmentRef(WeakReference(dialogFragment))
            }
            // Both foreground branches start the timeout. consume() is what cancels it.
            startTimeoutCheck()
        }
    }

    /**
     * A Timeout state is kept so observers can still show it. Every other state is cleared, along
     * with the dialog ref and call args, and the timer is stopped.
     */
    fun consume() {
        if (remoteCallLiveData.value?.callStatus != CallStatus.Timeout) {
            remoteCallLiveData.value = null
        }
        dialogFragment = null
        callArgs = null
        cancelTimeoutTimer()
    }

    /**
     * Runs on every resume of a tracked activity. If the held call args belong to the same
     * invitation, the room is rejoined without auto-join. Otherwise the dialog is shown again with
     * no token.
     */
    private fun showPendingCall(activity: FragmentActivity) {
        val invitation = remoteCallLiveData.value?.invitation
        if (invitation == null) {
            Logger.info(CHANNEL, "showPendingCall: invitation is null")
            return
        }

        if (callArgs != null) {
            if (invitation.invitationId == callArgs?.callMessage?.invitationId) {
                when (invitation.message.receiver.userTypeEnum) {
                    LiveRole.Host -> {
                        val autoJoin = false
                        joinCallRoom(
                            activity,
                            callMessage = callArgs!!.callMessage,
                            rtcToken = callArgs!!.rtcToken,
                            autoJoin = autoJoin
                        )
                    }

                    LiveRole.Client -> {
                        joinLiveRoom(
                            activity,
                            callMessage = callArgs!!.callMessage,
                            rtcToken = callArgs!!.rtcToken,
                            autoJoin = false
                        )
                    }

                    else -> {
                        // Do nothing
                    }
                }
                return
            }
        }
        showCallDialog(activity, invitation, null)
    }

    /**
     * A click for the invitation already in the state is ignored, which keeps the same call from
     * being handled twice.
     */
    fun handleNotificationClick(invitationMessage: RemoteInvitationMessage) {
        if (remoteCallLiveData.value?.invitation?.invitationId != invitationMessage.invitationId) {
            remoteCallLiveData.value = null
            handleRemoteInvitation(invitationMessage)
        }
    }

    private fun startCall(
        context: FragmentActivity,
        targetUserId: String,
        callType: CallType,
        channelName: String? = null
    ) {
        // Inside a live session the caller takes the Call role and status; outside one it launches
        // as Host.
        val (callRole, callStatus) = if (LiveCore.isInLive()) {
            CallRole.Call to CallStatus.Call
        } else {
            CallRole.Host to CallStatus.Launch
        }
        val loadingDialog = LoadingDialogFragment()
        loadingDialog.show(context.supportFragmentManager, null)
        AppScope.launch {
            val callResult = v2TimCallSendCallRequest(
                targetUserId = targetUserId,
                chatType = callType.toChatType(),
                callRole = callRole,
                callStatus = callStatus,
                channelName = channelName
            )
            // A null errorMsg means success. On failure callArgs becomes null, replacing the args
            // set in showCall.
            val args = if (callResult.errorMsg == null) {
                CallArgs(callResult, targetUserId)
            } else {
                null
            }
            callArgs = args
            if (args == null) {
                loadingDialog.dismissNowSafely()
                return@launch
            }
            sendLocalInvitation(args) {
                loadingDialog.dismissNowSafely()
                // The caller joins the room that belongs to the receiver's role
                if (args.callMessage.receiver.userTypeEnum == LiveRole.Host) {
                    joinLiveRoom(
                        context,
                        callMessage = args.callMessage,
                        rtcToken = args.rtcToken,
                        channelName = channelName
                    )
                } else {
                    joinCallRoom(
                        context,
                        callMessage = args.callMessage,
                        rtcToken = args.rtcToken,
                        channelName = channelName
                    )
                }
            }
        }
    }

    /**
     * Sends the message with the given reason and status Rejected. Only on success does the state
     * turn to Rejected; on failure it is left as it was. Both results are posted to the main
     * thread, because a LiveData value may only be set there.
     */
    fun rejectInvitation(
        invitation: RemoteInvitationMessage,
        rejectionReason: CallRejectReason,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        invitation.invitation.reject(
            ChatMessageHelper.toV2TimCallMessage(
                message = invitation.message.copy(rejectionReason = rejectionReason),
                callStatus = CallStatus.Rejected
            ).toJsonString(),
            object : ResultCallback<Void> {
                override fun onSuccess(p0: Void?) {
                    Logger.info(
                        CHANNEL,
                        "rejectRemoteInvitation onSuccess: ${invitation.invitationId}"
                    )
                    MainThreadDispatcher.post {
                        remoteCallLiveData.value =
                            RemoteInvitationViewState(
                                invitation = invitation,
                                callStatus = CallStatus.Rejected
                            )
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(e: ErrorInfo) {
                    Logger.warning(
                        CHANNEL,
                        "rejectRemoteInvitation onFailure: ${invitation.invitationId} $e"
                    )
                    MainThreadDispatcher.post {
                        onFailure?.invoke(e)
                    }
                }
            }
        )
    }

    /**
     * On success the state turns Accepted and the status is sent before onSuccess runs. On failure
     * the invitation is rejected with reason Other before onFailure runs.
     */
    fun acceptInvitation(
        invitation: RemoteInvitationMessage,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null,
    ) {
        invitation.invitation.accept(
            ChatMessageHelper.toV2TimCallMessage(
                message = invitation.message,
                callStatus = CallStatus.Accepted
            ).toJsonString(),
            object : ResultCallback<Void> {
                override fun onSuccess(p0: Void?) {
                    Logger.info(
                        CHANNEL,
                        "acceptRemoteInvitation onSuccess: ${invitation.invitationId}"
                    )
                    MainThreadDispatcher.post {
                        val status = CallStatus.Accepted
                        remoteCallLiveData.value =
                            RemoteInvitationViewState(invitation = invitation, callStatus = status)
                        invitation.sendCallStatus(status)
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(err: ErrorInfo) {
                    Logger.info(
                        CHANNEL,
                        "acceptRemoteInvitation onFailure: ${invitation.invitationId}, $err"
                    )
                    MainThreadDispatcher.post {
                        rejectInvitation(invitation, CallRejectReason.Other)
                        onFailure?.invoke(err)
                    }
                }
            }
        )
    }

    /**
     * Resumes with true on accept success and false on failure. A failure has also issued a
     * reject.
     */
    suspend fun awaitAcceptInvitation(invitation: RemoteInvitationMessage): Boolean =
        suspendCoroutine { continuation ->
            acceptInvitation(
                invitation,
                { continuation.resume(true) },
                { continuation.resume(false) }
            )
        }

    /**
     * Changes no call state. Callbacks run on the main thread.
     */
    fun cancelInvitation(
        invitation: LocalInvitation,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null,
    ) {
        RtmManager.getCallManager().cancelLocalInvitation(
            invitation,
            object : ResultCallback<Void> {
                override fun onSuccess(p0: Void?) {
                    Logger.info(
                        CHANNEL,
                        "cancelLocalInvitation onSuccess: ${InvitationUtils.describe(invitation)}"
                    )
                    MainThreadDispatcher.post {
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(err: ErrorInfo) {
                    Logger.info(
                        CHANNEL,
                        "cancelLocalInvitation onFailure: ${InvitationUtils.describe(invitation)} $err"
                    )
                    MainThreadDispatcher.post {
                        onFailure?.invoke(err)
                    }
                }
            }
        )
    }

    /**
     * True when the ids differ. This includes when no call args are held, unless the message's id
     * is itself null.
     */
    fun invalidCallArgs(invitation: LocalInvitationMessage): Boolean {
        return invitation.message.invitationId != callArgs?.callMessage?.message?.invitationId
    }

    /**
     * Returns a default state when no remote call is held.
     */
    fun invitationState(): InvitationState {
        return remoteCallLiveData.value?.let {
            InvitationState(it.invitation.invitationId, it.callStatus)
        } ?: InvitationState()
    }

    /**
     * Sets the status to the given type with its icon and message, then waits 500 ms so observers
     * can show it before consume(). For example, type Timeout keeps the state after consume(), and
     * any other type clears it. If no state is held, it stays null.
     */
    suspend fun timeoutInvitation(type: String) {
        remoteCallLiveData.value = remoteCallLiveData.value?.copy(
            callStatus = type,
            canceledIcon = CancelReason.getIcon(type),
            canceledMessage = CancelReason.getMessage(type)
        )
        delay(500)
        consume()
    }
}
