/*
 * Coordinates one-to-one audio and video calls over RTM invitations. It keeps the incoming call's
 * state in remoteCallLiveData and the outgoing call's state in callStatusLiveData, which screens
 * observe. An outgoing call runs from showCall or the public startCall through permission
 * requests, then a server liveCall request that yields a room and an RTC token, then an RTM
 * invitation, and finally navigation to a call screen. An incoming invitation goes through
 * handleRemoteInvitation, which fetches a token, publishes Receive, and then opens a call screen,
 * shows a dialog, or parks the call until a PushFilter activity resumes. A 15 s check on the main
 * looper republishes or finally rejects an unanswered incoming call, and consume() resets that
 * state, the dialog and the timer. LiveData values are only set on the main thread, so RTM
 * callbacks reach it through MainThreadDispatcher, and activities and dialogs are held weakly.
 */
package app.call

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.LiveRole
import app.account.UserStatus
import app.account.UserManager
import app.audio.LiveCore
import app.common.NetworkHelper
import app.common.ResourceUtils
import app.listener.ActivityLifecycleAdapter
import app.kit.toJsonString
import app.live2.LiveModel
import app.logging.Logger
import app.manager.ApplicationManager
import app.push.PushFilter
import app.rtm.RtmManager
import app.scope2.AppScope
import app.scope2.dismissNowSafely
import app.permission2.PermissionCallback
import app.recharge.RechargeLauncher
import app.thread.MainThreadDispatcher
import app.toast.ToastHelper
import app.toast.showLongToastRes
import app.ui2.ConsumableValue
import app.ui2.RequestPermissionRationale
import call.CallType
import call.LocalInvitationMessage
import call.RemoteInvitationMessage
import call.hangUp
import call.toExpenseRule
import call.toRoomInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.call.dialog.CallFromClientDialogFragment
import com.melnolia.mate.live.call.dialog.CallFromHostDialogFragment
import com.melnolia.mate.live.call.helper.RefuseResponse
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.RechargeMessage
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.ResultCallback
import foundation.getApplication
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager

object CallHelper {
    /**
     * State of the incoming call, or null when none is held. It is set by handleRemoteInvitation,
     * accept, reject and hang-up, and cleared by consume() unless the status is NoResponse.
     */
    val remoteCallLiveData = MutableLiveData<RemoteInvitationViewState?>(null)
    /**
     * State of the outgoing call. It becomes Call once the RTM invitation is sent and Hangup when
     * hangUp runs.
     */
    val callStatusLiveData = MutableLiveData<LocalInvitationViewState?>(null)
    /**
     * Set through postValue in registerListeners, so it may be written from any thread. Each
     * message is wrapped in ConsumableValue.
     */
    val rechargeLiveData = MutableLiveData<ConsumableValue<RechargeMessage>?>(null)
    /**
     * Filled like rechargeLiveData, from the hang-up callback registered in registerListeners.
     */
    val hangUpLiveData = MutableLiveData<ConsumableValue<CallHangUpMessage>?>(null)
    /**
     * Receives every server call reply that toCallArgs or handleRemoteInvitation gets.
     * updateCallResultListener swaps what it forwards to.
     */
    val callResultListener = CallResultListener()
    /**
     * Installed as the RTM call event listener by registerListeners, and shares
     * callResultListener.
     */
    private val callListener = CallListener(callResultListener)
    /**
     * The last started activity that is both a PushFilter and a FragmentActivity. It is weak, so a
     * finished screen is not kept alive, and it is cleared when that same activity stops.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null
    /**
     * The incoming-call dialog now showing, held weakly. consume() and showPendingCall dismiss it.
     */
    private var dialogFragment: WeakReference<DialogFragment>? = null
    /**
     * Room message and RTC token of the current outgoing call. showPendingCall compares them with
     * the held invitation. They are cleared by consume(), hangUp, a failed send, and a failed
     * server reply.
     */
    private var callArgs: CallArgs? = null
    /**
     * Set only when an invitation arrives with no foreground activity; removeCallNotification
     * clears it.
     */
    private var pendingInvitation: RemoteInvitationMessage? = null
    /**
     * Token parked with pendingInvitation. A dialog opened from showPendingCall has no token of
     * its own and falls back to this one.
     */
    private var pendingRtcToken: String? = null
    /**
     * Counts expiries of the timeout check. It is reset to 0 by consume() and by the final
     * rejection.
     */
    private var timeoutRetryCount = 0
    private val callRepository = LiveModel()
    /**
     * Bound to the main looper, so the timeout task runs on the main thread, where
     * remoteCallLiveData may be set.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    private const val CHANNEL = "call_helper"

    /**
     * 15 000 ms between two runs of the timeout check.
     */
    private const val CALL_TIMEOUT_MILLIS = 15 * 1000L

    /**
     * Fires when the timeout check expires. While the retry count is at most 7 the Receive state
     * is published again and the check restarts; from 8 on, the invitation is rejected with
     * reason Other.
     */
    private val cancelTimeoutInvitationTask = Runnable {
        val invitation = remoteCallLiveData.value?.invitation ?: return@Runnable
        // The old count is compared before the increment. Starting from 0 with no accept or
        // consume(), the state is republished at 15, 30, …, 120 s (eight times), and the
        // invitation is rejected at 135 s. Setting a LiveData to its own value still dispatches it
        // to observers again.
        if (timeoutRetryCount++ <= 7) {
            // re send Calling status
            remoteCallLiveData.value = remoteCallLiveData.value
            startTimeoutCheck()
        } else {
            Logger.info(CHANNEL, "cancelTimeoutInvitation: ${invitation.invitationId}")
            timeoutRetryCount = 0
            // consume() runs only once the refusal succeeds. On failure the state stays and
            // nothing reschedules the check.
            rejectInvitation(invitation, CallRejectReason.Other, onSuccess = { consume() })
        }
    }

    /**
     * Schedules the timeout check 15 s from now. Any earlier scheduled check is removed first, so
     * only one is ever pending.
     */
    private fun startTimeoutCheck() {
        timeoutHandler.removeCallbacks(cancelTimeoutInvitationTask)
        timeoutHandler.postDelayed(
            cancelTimeoutInvitationTask,
            CALL_TIMEOUT_MILLIS
        )
    }

    /**
     * Removing a task that was never posted does nothing, so this may be called at any time.
     */
    private fun cancelTimeoutTimer() {
        timeoutHandler.removeCallbacks(cancelTimeoutInvitationTask)
    }

    /**
     * Only a weak reference is kept, so the dialog's own lifecycle decides how long it lives.
     */
    fun setDialogFragmentRef(dialogFragment: WeakReference<DialogFragment>?) {
        this.dialogFragment = dialogFragment
    }

    /**
     * Once registered for activity lifecycle callbacks, it tracks which PushFilter activity is in
     * front and shows a parked incoming call when one resumes.
     */
    class CallActivityLifecycleCallbacks : ActivityLifecycleAdapter() {
        override fun onActivityResumed(activity: Activity) {
            // Each resume re-runs showPendingCall, which returns at once when no incoming state is
            // held.
            if (activity is PushFilter && activity is FragmentActivity) {
                showPendingCall(activity)
            }
        }

        /**
         * Android starts the new activity before it stops the one it covers, so the newer screen
         * replaces the reference here first.
         */
        override fun onActivityStarted(activity: Activity) {
            if (activity is PushFilter && activity is FragmentActivity) {
                activityRef = WeakReference(activity)
            }
        }

        /**
         * The identity check keeps the newer screen's reference when the covered screen stops
         * after it has started.
         */
        override fun onActivityPreStopped(activity: Activity) {
            if (activityRef?.get() == activity) {
                activityRef?.clear()
                activityRef = null
            }
        }
    }

    /**
     * True only when an RTM session exists and the network is connected.
     */
    fun shouldInitiateCall(): Boolean {
        return RtmManager.session != null && NetworkHelper.isConnected()
    }

    // Leaves the current room, then runs the action after a short delay
    fun handleLocalCallAction(action: () -> Unit) {
        MainThreadDispatcher.post {
            LiveCore.destroyLive()
            AppScope.launch {
                delay(500)
                action()
            }
        }
    }

    /**
     * Checks the audio ban, asks the server for the target's line status, then either requests
     * permissions and starts the call or shows the offline toast. channelName, if numeric, becomes
     * the room number sent to the server.
     */
    fun showCall(
        targetUserId: String,
        callType: CallType,
        fragmentManager: FragmentManager,
        channelName: String? = null
    ) {
        // Any incoming-call state still held is dropped before a new outgoing call begins.
        remoteCallLiveData.value = null
        // A non-host user whose audio is banned gets a toast and no call.
        if (!UserManager.isHostUser() && UserManager.userInfo!!.banAudio) {
            showLongToastRes(R.string.send_userinfo_update)
            return
        }
        // Everything below runs in the callback, once the target's latest info has arrived.
        UserManager.getLatestUserInfo(targetUserId) {
            // Any line status other than Offline counts as reachable.
            if (it.lineStatus != UserStatus.Offline.status) {
                // Cleared before permissions are requested, so no args of an earlier call remain
                // if the request is later denied.
                callArgs = null
                // The activity comes from the first fragment of the given manager, else from the
                // foreground reference. If neither exists, the call is silently dropped.
                val activity = fragmentManager.fragments.firstOrNull()?.activity
                    ?: activityRef?.get() ?: return@getLatestUserInfo
                val permissions = MyPermissions.forActivity(activity)
                // Permissions are requested only after the current room is left and the 500 ms
                // delay has passed.
                handleLocalCallAction {
                    when (callType) {
                        // An audio call needs only the microphone. startCall runs only when the
                        // permission is granted.
                        CallType.Audio -> permissions.requestPermissions(
                            *arrayOf("android.permission.RECORD_AUDIO"),
                            rationale = {
                                RequestPermissionRationale(
                                    ResourceUtils.getString(R.string.text_request_audio_permission_title),
                                    ResourceUtils.getString(R.string.text_request_permission_call_audio_content)
                                )
                            },
                            onGranted = { startCall(activity, targetUserId, callType, channelName) }
                        )

                        // A video call needs the microphone and the camera. The rationale shown
                        // depends on which permission was denied, with DEFAULT for any other.
                        CallType.Video -> permissions.requestPermissions(
                            *arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA"),
                            rationale = { deniedPermission ->
                                when (deniedPermission) {
                                    "android.permission.RECORD_AUDIO" -> RequestPermissionRationale(
                                        ResourceUtils.getString(R.string.text_request_audio_permission_title),
                                        ResourceUtils.getString(R.string.text_request_permission_call_video_content)
                                    )

                                    "android.permission.CAMERA" -> RequestPermissionRationale(
                                        ResourceUtils.getString(R.string.text_request_camera_permission_title),
                                        ResourceUtils.getString(R.string.text_request_permission_call_video_content)
                                    )

                                    else -> RequestPermissionRationale.DEFAULT
                                }
                            },
                            onGranted = { startCall(activity, targetUserId, callType, channelName) }
                        )

                        else -> {
                            // Do nothing
                        }
                    }
                }
            } else {
                // An offline target gets the offline toast instead of a call.
                showCallDialog(
                    activity = fragmentManager.fragments.firstOrNull()?.activity
                        ?: activityRef?.get() ?: return@getLatestUserInfo,
                    isVideo = callType == CallType.Video,
                    userId = targetUserId
                )
            }
        }
    }

    /**
     * Read-only view of the same incoming state, for observers.
     */
    fun remoteCallLiveData(): LiveData<RemoteInvitationViewState?> =
        remoteCallLiveData

    /**
     * Runs in AppScope. It rejects with reason Other when there is no target or no token.
     * Otherwise it publishes Receive and then, depending on the foreground screen, parks the call,
     * opens the call screen directly, or shows a dialog.
     */
    fun handleRemoteInvitation(invitation: RemoteInvitationMessage) {
        AppScope.launch {
            // The target id comes from the invitation's message. When it is missing, nothing is
            // asked of the server.
            val targetUserId = invitation.message.getTargetUserId()
            if (targetUserId == null) {
                Logger.warning(CHANNEL, "handleRemoteInvitation cancel: targetUserId is null")
                rejectInvitation(invitation, CallRejectReason.Other)
                return@launch
            }

            // Query user status/info
            val repoCallResult = callRepository.liveCall(
                chatType = invitation.message.getChatType(),
                callStatus = CallStatus.Receive,
                user2Id = targetUserId,
                roomNumber = invitation.message.roomInfo.roomNumber
            )
            // A null reply or a missing success result both leave rtcToken null.
            val rtcToken = repoCallResult?.data?.successResult?.rtcToken
            // The reply is reported with the target and self ids filled in and status Receive,
            // even when it carries no token.
            repoCallResult?.data?.let { data ->
                callResultListener.invoke(
                    data.copy(
                        targetUserInfo = UserInfo().copy(userId = targetUserId),
                        selfUserInfo = UserInfo().copy(userId = UserManager.userInfo?.userId),
                        callStatus = CallStatus.Receive,
                        chatType = invitation.message.getChatType()
                    )
                )
            }

            // Both null and empty tokens lead to rejection with reason Other.
            if (rtcToken.isNullOrEmpty()) {
                Logger.warning(CHANNEL, "handleRemoteInvitation cancel: rtcToken is empty")
                rejectInvitation(invitation, CallRejectReason.Other)
                return@launch
            }

            // Any media player and its render view are released before the call takes over.
            PlayerManager.releaseAndClearRenderView()
            // Published before the activity check, so a later resume of a PushFilter screen can
            // find it through showPendingCall.
            remoteCallLiveData.value =
                RemoteInvitationViewState(invitation = invitation, callStatus = CallStatus.Receive)
            val activity = activityRef?.get()
            Logger.info(CHANNEL, "handleRemoteInvitation: $activity")

            // With no PushFilter screen in front, the call waits for one to resume, while the
            // timeout check runs.
            if (activity == null) {
                Logger.info(CHANNEL, "createCallNotification")
                pendingInvitation = invitation
                pendingRtcToken = rtcToken
                startTimeoutCheck()
                return@launch
            }

            // activityRef only ever holds PushFilter activities, so the cast holds. When the
            // screen intercepts messages, the call screen for the receiver's role opens directly,
            // without a dialog.
            if ((activity as PushFilter).shouldInterceptMessage()) {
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
                // Otherwise a dialog asks the user, and it is remembered so consume() can dismiss
                // it.
                val dialogFragment = showCallDialog(activity, invitation, rtcToken)
                setDialogFragmentRef(WeakReference(dialogFragment))
            }
            // Both foreground branches start the timeout. An accept or consume() cancels it.
            startTimeoutCheck()
        }
    }

    /**
     * Resets everything about the incoming call and can be called with nothing held. NoResponse
     * stays published so observers can still read it.
     */
    fun consume() {
        if (remoteCallLiveData.value?.callStatus != CallStatus.NoResponse) {
            remoteCallLiveData.value = null
        }
        // A banner still up for this call goes with it.
        dialogFragment?.get()?.dismissNowSafely()
        // The reference is dropped whether or not a dialog was showing.
        dialogFragment = null
        callArgs = null
        timeoutRetryCount = 0
        cancelTimeoutTimer()
    }

    /**
     * Runs on each resume of a PushFilter screen. If the held invitation matches callArgs, the
     * call screen opens with those args. Otherwise any old dialog is replaced by a new one.
     */
    private fun showPendingCall(activity: FragmentActivity) {
        val invitation = remoteCallLiveData.value?.invitation
        if (invitation == null) {
            Logger.info(CHANNEL, "showPendingCall: invitation is null")
            return
        }

        // callArgs count only when their message equals the invitation's. A mismatch falls through
        // to the dialog below.
        if (callArgs != null) {
            if (callArgs?.callMessage?.let { invitation.message.equalsOther(it) } == true) {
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
        // The old dialog is dismissed before the new one is shown, so at most one stays up. The
        // new dialog has no token and uses pendingRtcToken on accept.
        dialogFragment?.get()?.dismissNowSafely()
        setDialogFragmentRef(WeakReference(showCallDialog(activity, invitation, null)))
    }

    /**
     * A tap on a notification for the invitation already held does nothing, because that state is
     * already shown. A tap for another id drops the held state and processes the tapped invitation
     * as new.
     */
    fun handleNotificationClick(invitationMessage: RemoteInvitationMessage) {
        if (remoteCallLiveData.value?.invitation?.invitationId != invitationMessage.invitationId) {
            remoteCallLiveData.value = null
            handleRemoteInvitation(invitationMessage)
        }
    }

    /**
     * Asks the server to start the call, shows a loading dialog until it is answered, builds
     * callArgs from the reply, sends the RTM invitation, and on success opens the call screen.
     */
    private fun startCall(
        context: FragmentActivity,
        targetUserId: String,
        callType: CallType,
        channelName: String? = null
    ) {
        // callRole is CallRole.Call while LiveCore reports a live and CallRole.Host otherwise. The
        // status sent is Call either way.
        val (callRole, callStatus) = if (LiveCore.isInLive()) {
            CallRole.Call to CallStatus.Call
        } else {
            CallRole.Host to CallStatus.Call
        }
        Logger.info(CHANNEL, "startCall: $targetUserId as $callRole")
        // The loading dialog is dismissed on every outcome: missing args, a failed send, and a
        // successful send.
        val loadingDialog = LoadingDialogFragment()
        loadingDialog.show(context.supportFragmentManager, null)
        // A non-numeric or null channelName gives a null room number.
        AppScope.launch {
            val callResult = callRepository.liveCall(
                user2Id = targetUserId,
                chatType = callType,
                callStatus = callStatus,
                roomNumber = channelName?.toIntOrNull()
            )
            // Only a successful reply with a room and a token gives args. On failure callArgs
            // becomes null and the server's message is shown.
            val args = if (callResult?.isSuccess == true) {
                // The status and type sent are copied into the reply before conversion, since
                // toCallArgs reads chatType from it.
                callResult.data?.let { toCallArgs(it.copy(callStatus = callStatus, chatType = callType)) }
            } else {
                null
            }
            // Stored before sending, so showPendingCall and invalidCallArgs see the new call right
            // away.
            callArgs = args
            if (args == null) {
                loadingDialog.dismissNowSafely()
                ToastHelper.showShortToast(callResult?.messageEx() ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // The middle lambda is onFailure and the trailing one is onSuccess.
            // sendLocalInvitation runs both on the main thread.
            sendLocalInvitation(args, { loadingDialog.dismissNowSafely() }) {
                loadingDialog.dismissNowSafely()
                // The caller joins the room that belongs to the receiver's role
                if (args.callMessage.receiver.userTypeEnum == LiveRole.Host) {
                    // A Host receiver sends the caller to joinLiveRoom, the "/client/call" screen.
                    joinLiveRoom(
                        context,
                        callMessage = args.callMessage,
                        rtcToken = args.rtcToken,
                        channelName = channelName
                    )
                } else {
                    // Any other receiver role sends the caller to joinCallRoom, the "/host/call"
                    // screen.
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
     * Refuses the invitation with the given reason as its response. Only on success does the state
     * turn to Refused; on failure it is left as it was. Both results are posted to the main
     * thread, because a LiveData value may only be set there.
     */
    fun rejectInvitation(
        invitation: RemoteInvitationMessage,
        rejectionReason: CallRejectReason,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null
    ) {
        // The response is set on the invitation before refusing, so the refusal carries the
        // reason's code.
        invitation.remoteInvitation.response = RefuseResponse(rejectionReason.code).getResponse()
        // The RTM call manager answers asynchronously through the callback below.
        RtmManager.getCallManager().refuseRemoteInvitation(
            invitation.remoteInvitation,
            object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    Logger.info(
                        CHANNEL,
                        "rejectRemoteInvitation onSuccess: ${invitation.invitationId}"
                    )
                    // The Refused state is set before onSuccess runs, so a consume() in onSuccess
                    // clears it right after observers see it.
                    MainThreadDispatcher.post {
                        remoteCallLiveData.value =
                            RemoteInvitationViewState(
                                invitation = invitation,
                                callStatus = CallStatus.Refused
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
     * Accepts over RTM. On success the timeout stops and Accepted is published. On failure the
     * invitation is rejected with reason Other before onFailure runs, so a failed accept never
     * leaves the call open.
     */
    fun acceptInvitation(
        invitation: RemoteInvitationMessage,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null,
    ) {
        RtmManager.getCallManager().acceptRemoteInvitation(
            invitation.remoteInvitation,
            object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    Logger.info(
                        CHANNEL,
                        "acceptRemoteInvitation onSuccess: ${invitation.invitationId}"
                    )
                    MainThreadDispatcher.post {
                        val status = CallStatus.Accepted
                        // The timer is cancelled first, so a pending check cannot republish or
                        // reject a call that is already accepted.
                        cancelTimeoutTimer()
                        remoteCallLiveData.value =
                            RemoteInvitationViewState(invitation = invitation, callStatus = status)
                        // The extension is called with Accepted, after the state is published.
                        invitation.hangUp(status)
                        onSuccess?.invoke()
                    }
                }

                override fun onFailure(err: ErrorInfo) {
                    Logger.info(
                        CHANNEL,
                        "acceptRemoteInvitation onFailure: ${invitation.invitationId}, $err"
                    )
                    MainThreadDispatcher.post {
                        // The reject is only started here. onFailure runs without waiting for its
                        // result.
                        rejectInvitation(invitation, CallRejectReason.Other)
                        onFailure?.invoke(err)
                    }
                }
            }
        )
    }

    /**
     * Turns the accept callbacks into a suspend result: true after onSuccess and false after
     * onFailure, both on the main thread.
     */
    suspend fun awaitAcceptRemoteInvitation(invitation: RemoteInvitationMessage): Boolean =
        suspendCoroutine { continuation ->
            acceptInvitation(
                invitation,
                { continuation.resume(true) },
                { continuation.resume(false) }
            )
        }

    /**
     * Withdraws an outgoing invitation over RTM. Both outcomes are logged, and the matching
     * callback runs on the main thread.
     */
    fun cancelInvitation(
        invitation: LocalInvitation,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ErrorInfo) -> Unit)? = null,
    ) {
        RtmManager.getCallManager().cancelLocalInvitation(
            invitation,
            object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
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
     * True when no callArgs are held or their message differs. For example, after consume() has
     * cleared callArgs, every invitation counts as invalid.
     */
    fun invalidCallArgs(invitation: LocalInvitationMessage): Boolean {
        return callArgs?.callMessage?.let { invitation.message.equalsOther(it) } != true
    }

    /**
     * With no incoming state, this returns InvitationState() built from its defaults.
     */
    fun invitationState(): InvitationState {
        return remoteCallLiveData.value?.let {
            InvitationState(it.invitation.invitationId, it.callStatus)
        } ?: InvitationState()
    }

    /**
     * Sets the status to the given type, then waits 500 ms so observers can show it before
     * consume(). For example, type NoResponse keeps the state after consume(), and
     * any other type clears it. If no state is held, it stays null.
     */
    suspend fun timeoutInvitation(type: CallStatus) {
        // copy keeps the invitation and replaces only the status.
        remoteCallLiveData.value = remoteCallLiveData.value?.copy(
            callStatus = type,
        )
        delay(500)
        consume()
    }
    /**
     * Accepts an incoming call. It needs a target and a server reply. A client receiver also needs
     * canChat to be true and a nonzero time. Only then is the invitation accepted and the screen
     * for the receiver's role opened. Each failure rejects with reason Other and shows a toast.
     */
    suspend fun tryAcceptRemoteInvitation(
        activity: FragmentActivity,
        remoteMessage: RemoteInvitationMessage,
        roomId: String?,
    ) {
        // The loading dialog is dismissed on every return path below.
        val loadingDialog = LoadingDialogFragment.show(activity.supportFragmentManager)

        // The receiver's role decides both the client checks and which screen opens.
        val userInfo = remoteMessage.message.receiver
        val targetUserId = remoteMessage.message.getTargetUserId()
        if (targetUserId == null) {
            Logger.warn("call_helper", "tryAcceptRemoteInvitation cancel: targetUserId is null")
            rejectInvitation(remoteMessage, CallRejectReason.Other)
            loadingDialog.dismissNowSafely()
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        // The server is told of the acceptance before the RTM accept, and its reply supplies the
        // time, the video info and the token.
        val repoCallResult = callRepository.liveCall(
            remoteMessage.message.getChatType(),
            CallStatus.Accepted,
            targetUserId,
            remoteMessage.message.roomInfo.roomNumber
        )
        // A reply whose data is null ends the attempt. The server's message is shown when there is
        // one.
        val callResult: ChatCallResult? = repoCallResult?.data
        if (callResult == null) {
            Logger.warn(
                "call_helper",
                "tryAcceptRemoteInvitation cancel: callResult is null"
            )
            rejectInvitation(remoteMessage, CallRejectReason.Other)
            loadingDialog.dismissNowSafely()
            ToastHelper.showShortToast(
                repoCallResult?.message ?: ResourceUtils.getString(R.string.toast_system_error)
            )
            return
        }
        // Stays 0 for a host receiver, whose room info is left untouched.
        var time = 0
        if (userInfo.userTypeEnum == LiveRole.Client) {
            val canChat = callResult.canChat ?: false
            time = callResult.successResult?.time ?: 0
            // For example, canChat true with time 0 is still rejected, and so is canChat null.
            if (!canChat || time == 0) {
                rejectInvitation(remoteMessage, CallRejectReason.Other)
                loadingDialog.dismissNowSafely()
                // A reply with code 216 also opens the recharge screen. Any other code only shows
                // the message.
                if (repoCallResult?.code == 216) {
                    ToastHelper.showShortToast(
                        repoCallResult.message ?: ResourceUtils.getString(R.string.text_balance_not_enough)
                    )
                    RechargeLauncher.openRecharge(getApplication())
                } else {
                    ToastHelper.showShortToast(repoCallResult?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                }
                return
            }
            // The client's call time goes into the room info carried to the call screen.
            remoteMessage.message.roomInfo.time = time
        }
        // Set for both roles, and null when the reply has no success result.
        remoteMessage.message.roomInfo.agoraVideoInfo = callResult.successResult?.agoraVideoInfo
        // Suspends until RTM answers the accept.
        val isAccepted = awaitAcceptRemoteInvitation(remoteMessage)
        loadingDialog.dismissNowSafely()
        // A failed accept has already been rejected inside acceptInvitation. The rejection below
        // is sent a second time.
        if (isAccepted) {
            Logger.info("call_helper", "tryAcceptRemoteInvitation onSuccess")
            val rtcToken = callResult.successResult?.rtcToken
            // A client receiver gets the client screen and a host receiver gets the host screen,
            // with roomId as the channel name.
            if (userInfo.userTypeEnum == LiveRole.Client) {
                joinLiveRoom(activity, remoteMessage.message, rtcToken, channelName = roomId)
            } else {
                joinCallRoom(activity, remoteMessage.message, rtcToken, channelName = roomId)
            }
        } else {
            Logger.info("call_helper", "tryAcceptRemoteInvitation onFail")
            rejectInvitation(remoteMessage, CallRejectReason.Other)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        }
    }

    /**
     * The status of the outgoing call, null when none is held.
     */
    val callStatus: CallStatus?
        get() = callStatusLiveData.value?.callStatus

    /**
     * The status of the incoming call, null when none is held.
     */
    fun getRemoteCallStatus(): CallStatus? = remoteCallLiveData.value?.callStatus

    /**
     * Every call status change reaches [listener] (IMReceiver keeps the call records with it).
     */
    fun updateCallResultListener(listener: (ChatCallResult) -> Unit) {
        callResultListener.update(listener)
    }

    /**
     * Reports the status of a call to the server; the server's reply goes to callResultListener.
     */
    fun notifyCallOperate(message: CallMessage, callStatus: CallStatus, hangUpType: Int?) {
        // Without a target id, nothing is reported.
        val targetUserId = message.getTargetUserId() ?: return
        callRepository.callOperateNotify(
            message.getChatType(),
            callStatus,
            targetUserId,
            message.roomInfo.roomNumber,
            hangUpType
        )
    }

    /**
     * Ends the outgoing call: a pending invitation is cancelled, and the Hangup status is sent
     * with [hangUpType] and published.
     */
    fun hangUp(hangUpType: Int? = null) {
        MainThreadDispatcher.post {
            // The call screen answers the Hangup state by hanging up again: once is enough.
            if (callStatusLiveData.value?.callStatus == CallStatus.Hangup) return@post
            // With no outgoing invitation held, nothing happens.
            val local = callStatusLiveData.value?.localInvitationMessage ?: return@post
            // No callbacks are passed, so the cancel's outcome is only logged.
            cancelInvitation(local.localInvitation)
            local.hangUp(CallStatus.Hangup, hangUpType)
            callStatusLiveData.value = LocalInvitationViewState(local, CallStatus.Hangup)
            // Clearing callArgs makes invalidCallArgs true for the ended call.
            callArgs = null
        }
    }

    /**
     * Rejects the incoming call held in the state, if any.
     */
    fun rejectCall(reason: CallRejectReason) {
        MainThreadDispatcher.post {
            val invitation = remoteCallLiveData.value?.invitation ?: return@post
            // The rejected call is done: its state goes, so no later resume shows its banner again.
            rejectInvitation(invitation, reason, onSuccess = { consume() })
        }
    }

    /**
     * Builds the call from the server's reply and reports the reply to callResultListener; null
     * when the reply lacks a user, a room or a token.
     */
    private fun toCallArgs(result: ChatCallResult): CallArgs? {
        // The sender falls back to the signed-in user. The receiver, room and token have no
        // fallback.
        val sender = result.selfUserInfo ?: UserManager.userInfo ?: return null
        val receiver = result.targetUserInfo ?: return null
        // The room comes from the success result. Without one, no call is built.
        val roomInfo = result.successResult?.toRoomInfo() ?: return null
        val rtcToken = result.successResult?.rtcToken ?: return null
        // Only a reply that yields a complete call is reported here.
        callResultListener(result)
        // A reply without a chat type is treated as Audio.
        val chatType = (result.chatType ?: CallType.Audio).value
        return CallArgs(
            CallMessage(sender, receiver, roomInfo, chatType, result.standard?.toExpenseRule()),
            rtcToken
        )
    }

    /**
     * Sends the call invitation over RTM. On success the Call status is published and [onSuccess]
     * runs; on failure [onFailure] runs. Both run on the main thread.
     */
    private fun sendLocalInvitation(args: CallArgs, onFailure: () -> Unit, onSuccess: () -> Unit) {
        // Builds an RTM invitation for the receiver, carrying the whole call message as JSON and
        // the room name as the channel.
        val callManager = RtmManager.getCallManager()
        // Addressed to the receiver's userIdEx.
        val invitation = callManager.createLocalInvitation(args.callMessage.receiver.userIdEx)
        // The receiving side reads the call message back from this content.
        invitation.content = args.callMessage.toJsonString()
        invitation.channelId = args.callMessage.roomInfo.roomName
        callManager.sendLocalInvitation(invitation, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                Logger.info(CHANNEL, "sendLocalInvitation onSuccess: ${InvitationUtils.describe(invitation)}")
                MainThreadDispatcher.post {
                    // The Call state is published before onSuccess, so the call screen opened
                    // there already finds it.
                    callStatusLiveData.value = LocalInvitationViewState(
                        LocalInvitationMessage(invitation, args.callMessage),
                        CallStatus.Call
                    )
                    onSuccess()
                }
            }

            override fun onFailure(err: ErrorInfo) {
                Logger.warning(CHANNEL, "sendLocalInvitation onFailure: $err")
                MainThreadDispatcher.post {
                    // A failed send clears callArgs and shows the system-error toast before
                    // onFailure.
                    callArgs = null
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                    onFailure()
                }
            }
        })
    }

    /**
     * The host side of a call runs in the host call screen.
     */
    private fun joinCallRoom(
        activity: FragmentActivity,
        callMessage: CallMessage,
        rtcToken: String?,
        autoJoin: Boolean = false,
        channelName: String? = null
    ) = openCallScreen(activity, "/host/call", callMessage, rtcToken, autoJoin, channelName)

    /**
     * The client side of a call runs in the client call screen.
     */
    private fun joinLiveRoom(
        activity: FragmentActivity,
        callMessage: CallMessage,
        rtcToken: String?,
        autoJoin: Boolean = false,
        channelName: String? = null
    ) = openCallScreen(activity, "/client/call", callMessage, rtcToken, autoJoin, channelName)

    /**
     * ARouter builds the route for path, puts the message under key_call_message and the token
     * under key_rtc_token, and starts the screen from activity.
     */
    private fun openCallScreen(
        activity: FragmentActivity,
        path: String,
        callMessage: CallMessage,
        rtcToken: String?,
        autoJoin: Boolean,
        channelName: String?
    ) {
        Logger.info(CHANNEL, "openCallScreen: $path autoJoin=$autoJoin channel=$channelName")
        ARouter.getInstance().build(path)
            .withParcelable("key_call_message", callMessage)
            .withString("key_rtc_token", rtcToken)
            .navigation(activity)
    }

    /**
     * The incoming call dialog matches the caller's role. Accepting opens the call screen of the
     * receiver's role, which accepts the invitation; without a token the invitation is rejected.
     * Denying rejects with reason Normal.
     */
    private fun showCallDialog(
        activity: FragmentActivity,
        invitation: RemoteInvitationMessage,
        rtcToken: String?
    ): DialogFragment {
        // Only whether a token exists is logged, never the token itself.
        Logger.info(CHANNEL, "showCallDialog: ${invitation.invitationId} token=${!rtcToken.isNullOrEmpty()}")
        val listener = object : PermissionCallback {
            override fun onGranted() {
                // A dialog opened by showPendingCall has no token and uses the parked one.
                val token = rtcToken ?: pendingRtcToken
                // A missing or empty token rejects with reason Other, and no screen opens.
                if (token.isNullOrEmpty()) {
                    rejectInvitation(invitation, CallRejectReason.Other)
                } else if (invitation.message.receiver.userTypeEnum == LiveRole.Host) {
                    joinCallRoom(activity, invitation.message, token)
                } else {
                    joinLiveRoom(activity, invitation.message, token)
                }
            }

            override fun onDenied() {
                // The declined call is done: its state goes, so no later resume shows its banner again.
                rejectInvitation(invitation, CallRejectReason.Normal, onSuccess = { consume() })
            }
        }
        val fragmentManager = activity.supportFragmentManager
        // A Host sender gets the from-host dialog, and any other role gets the from-client dialog.
        return if (invitation.message.sender.userTypeEnum == LiveRole.Host) {
            CallFromHostDialogFragment.show(fragmentManager, invitation.message, listener)
        } else {
            CallFromClientDialogFragment.show(fragmentManager, invitation.message, listener)
        }
    }

    /**
     * An offline target cannot take the call; the caller is told so.
     */
    private fun showCallDialog(activity: FragmentActivity, isVideo: Boolean, userId: String) {
        // No dialog appears here; the offline toast is the only feedback.
        Logger.info(CHANNEL, "showCallDialog offline: $userId video=$isVideo in $activity")
        showLongToastRes(R.string.offline)
    }

    /**
     * Ends the incoming call: the Hangup status is sent with [hangUpType] and published, and the
     * call state is consumed.
     */
    fun hangUpRemoteInvitation(hangUpType: Int? = null) {
        // Posted to the main thread. With no incoming invitation held, it does nothing.
        MainThreadDispatcher.post {
            val invitation = remoteCallLiveData.value?.invitation ?: return@post
            invitation.hangUp(CallStatus.Hangup, hangUpType)
            // Observers receive Hangup synchronously. The consume() that follows then sets the
            // state back to null.
            remoteCallLiveData.value = RemoteInvitationViewState(invitation, CallStatus.Hangup)
            consume()
        }
    }

    /**
     * The callee leaves: an accepted call is hung up with [hangUpType], one not yet accepted is
     * rejected with [reason].
     */
    fun refuseCall(reason: CallRejectReason, hangUpType: Int?) {
        if (getRemoteCallStatus() == CallStatus.Accepted) {
            hangUpRemoteInvitation(hangUpType)
        } else {
            rejectCall(reason)
        }
    }

    /**
     * The incoming invitation held in the state, or null.
     */
    fun getRemoteInvitationMessage(): RemoteInvitationMessage? = remoteCallLiveData.value?.invitation

    /**
     * A call screen has opened: the invitation parked while no screen was in front is dropped.
     */
    fun removeCallNotification() {
        pendingInvitation = null
        pendingRtcToken = null
    }

    /**
     * RTM invitations reach callListener, and hang-up and recharge messages of the call reach
     * hangUpLiveData and rechargeLiveData; called after each RTM login.
     */
    fun registerListeners() {
        // Replaces any earlier listener, so calling this after each login keeps a single one.
        RtmManager.getCallManager().setEventListener(callListener)
        // postValue is used because these callbacks may arrive off the main thread.
        ApplicationManager.registerListeners(
            onCallHangUp = { hangUpLiveData.postValue(ConsumableValue(it)) },
            onRecharge = { rechargeLiveData.postValue(ConsumableValue(it)) }
        )
    }

    /**
     * Starts a call from a screen that holds its own permissions helper; [pageName] only goes to
     * the log. Non-host users with banned audio get a toast and no call.
     */
    fun startCall(
        activity: FragmentActivity,
        permissions: MyPermissions,
        targetUserId: String,
        callType: CallType,
        pageName: String? = null
    ) {
        Logger.info(CHANNEL, "startCall: $targetUserId $callType from $pageName")
        // Unlike showCall, a null user info does not count as banned.
        if (!UserManager.isHostUser() && UserManager.userInfo?.banAudio == true) {
            showLongToastRes(R.string.send_userinfo_update)
            return
        }
        // A video call needs the camera as well as the microphone; every other type needs only the
        // microphone.
        val required = if (callType == CallType.Video) {
            arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        } else {
            arrayOf("android.permission.RECORD_AUDIO")
        }
        // Once granted, the room is left and, 500 ms later, the private startCall runs without a
        // channel name, so no room number is sent.
        permissions.requestPermissions(
            *required,
            onGranted = { handleLocalCallAction { startCall(activity, targetUserId, callType) } }
        )
    }
}
