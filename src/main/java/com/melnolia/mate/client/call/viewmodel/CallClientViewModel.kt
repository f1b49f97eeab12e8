/*
 * Backs one party's side of an audio or video call, built from a call message and an RTC token
 * that must already be in the saved state. acceptRemoteCall checks the pending invitation against
 * this call, asks the server to accept, copies the server's time and video info into roomInfo,
 * then accepts the invitation; any failure rejects the call and pushes an error state.
 * startDeduction runs a repeating charge loop that refreshes the call time on success or emits
 * error 236 on failure, and cancelDeduction stops it. Each uiState update replaces the whole state
 * object, and giftResult carries one-shot gift outcomes.
 */
package com.melnolia.mate.client.call.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.audio.LiveCore
import app.call.CallHelper
import app.call.CallRejectReason
import app.callstate.CallClientViewState
import app.chat.message.IMReceiver
import app.common.ResourceUtils
import app.live2.LiveModel
import app.live2.toGiftForMessage
import app.logging.Logger
import app.tracking.EventReporter
import app.ui2.ConsumableValue
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.call.message.CallMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.state.SendGiftsResult
import token.TokenGenerator

class CallClientViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val repository = LiveModel()
    /**
     * checkNotNull throws IllegalStateException when the key is absent, so the ViewModel cannot be
     * created without a call message or token.
     */
    val callMessage = checkNotNull(savedStateHandle.get<CallMessage>("key_call_message"))
    val rtcToken = checkNotNull(savedStateHandle.get<String>("key_rtc_token"))
    /**
     * 礼物送达
     */
    val giftResult = MutableLiveData<ConsumableValue<SendGiftsResult>?>(null)

    /**
     * requireNotNull throws IllegalArgumentException if no user is signed in at construction time.
     */
    val selfUser = requireNotNull(UserManager.userInfo)
    val senderUser = callMessage.sender
    val receiverUser = callMessage.receiver
    val sender = callMessage.isSender()
    val receiver = callMessage.isReceiver()
    /**
     * The other party is picked by the sender flag: when this user is the sender, the remote side
     * is the receiver, otherwise the sender.
     */
    val remoteUser get(): UserInfo = if (sender) receiverUser else senderUser
    val remoteUserId get(): String = if (sender) receiverUser.userIdEx else senderUser.userIdEx
    val roomInfo = callMessage.roomInfo
    val callType = callMessage.getChatType()
    val expenseRule = callMessage.expenseRule

    /**
     * Each assignment below builds a fresh CallClientViewState, so any field not passed falls back
     * to its default.
     */
    val uiState = MutableLiveData(CallClientViewState())
    /**
     * Holds the running charge loop so that a later start or cancel can stop it.
     */
    private var deductionJob: Job? = null
    var elapsedTime = 0L
    var callStartTime = 0L
    var liveTimerFinished = false

    companion object {
        const val TAG = "call_client"
    }

    fun acceptRemoteCall() {
        Logger.info(TAG, "call method: acceptRemoteCall")

        val remoteInvitationMessage = CallHelper.getRemoteInvitationMessage()
        // The call is rejected when there is no pending invitation or it does not match this call
        // message.
        if (remoteInvitationMessage == null || !remoteInvitationMessage.message.equalsOther(callMessage)) {
            CallHelper.rejectCall(CallRejectReason.Other)
            uiState.value =
                CallClientViewState(errorCode = -1, errorMsg = ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        viewModelScope.launch {
            uiState.value = CallClientViewState(isLoading = true)

            val userExId = callMessage.getTargetUserId()
            if (userExId == null) {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value =
                    CallClientViewState(errorCode = -1, errorMsg = ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }

            // A null response or null data falls through to canChat = false below and rejects the
            // call.
            val repo = repository.liveCall(
                callMessage.getChatType(), CallStatus.Accepted, userExId, roomInfo.roomNumber,
            )

            val result = repo?.data
            val canChat = result?.canChat ?: false
            val time = result?.successResult?.time ?: 0
            // A zero time counts as failure too: canChat true with time 0 still rejects.
            if (!canChat || time == 0) {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value =
                    CallClientViewState(errorCode = repo?.code ?: -1, errorMsg = result?.errorMessage ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // 服务端时间赋值回来
            callMessage.roomInfo.time = time
            callMessage.roomInfo.agoraVideoInfo = result?.successResult?.agoraVideoInfo

            // Suspends until the invitation is accepted; false rejects the call as well.
            val success = CallHelper.awaitAcceptRemoteInvitation(remoteInvitationMessage)
            if (success) {
                uiState.value = CallClientViewState(isLoading = false)
            } else {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value =
                    CallClientViewState(errorCode = -1, errorMsg = ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }


    /**
     * 开始计费
     */
    fun startDeduction() {
        Logger.debug(TAG, "deduction: startDeduction")
        // Stops any earlier loop first, so at most one charge loop runs at a time.
        cancelDeduction()
        deductionJob = viewModelScope.launch {
            Logger.debug(TAG, "deduction: launch")
            Logger.debug(TAG, "deduction: while")

            EventReporter.reportCallEvent("user_cost_deduction", "${roomInfo.roomNumber}", roomInfo.cycle)
            // The first charge is made immediately, and later charges only after each delay.
            var result = repository.deduction(callType, roomInfo.roomNumber)

            while (true) {
                // On success the remaining time is refreshed with fromDeduction = false, so one
                // cycle is added to the server time.
                if (result) {
                    refreshCallTime()
                } else {
                    EventReporter.reportCallEvent("user_cost_deduction", "${roomInfo.roomNumber}", roomInfo.cycle, 236)

                    // A failed charge reports error 236 with a refreshed call time of 0.
                    uiState.value = CallClientViewState(
                        errorCode = 236,
                        refreshCallTime = ConsumableValue(0L)
                    )
                }
                Logger.debug(TAG, "deduction: $result")

                // A null or non-positive cycle falls back to 15 seconds; for example, a cycle of
                // 30 waits 30000 ms.
                val cycle = roomInfo.cycle ?: 0
                if (cycle > 0) {
                    delay(cycle * 1000L)  // 延迟指定时间
                } else {
                    delay(15 * 1000L)
                }
                Logger.debug(TAG, "deduction: while")

                // 继续请求网络获取结果
                EventReporter.reportCallEvent("user_cost_deduction", "${roomInfo.roomNumber}", roomInfo.cycle)
                // The loop has no exit of its own; it ends only when the job is cancelled, which
                // takes effect at delay or inside the suspending calls.
                result = repository.deduction(callType, roomInfo.roomNumber)
            }
        }
    }

    /**
     * 结束计费
     */
    fun cancelDeduction() {
        // The reference is cleared even when the job has already finished, so a new start always
        // begins clean.
        if (deductionJob != null) {
            if (deductionJob!!.isActive) {
                // Cancel the coroutine if it's active
                deductionJob!!.cancel()
            }
            deductionJob = null
        }
    }

    fun joinRtcError(errorCode: String, errorMessage: String, roomNumber: String) {
        Logger.debug(TAG, "joinRtcError: start")

        // Fire-and-forget: the result is only logged and never reaches the UI.
        viewModelScope.launch {
            val result = repository.joinRtcError(errorCode, errorMessage, roomNumber)
            Logger.debug(TAG, "recordRtcError: $result")
        }
    }

    fun refreshCallTime(fromDeduction: Boolean = false) {

        viewModelScope.launch {

            // This endpoint uses 1 for audio and 2 for video, unlike the 2 and 3 scene codes in
            // sendGifts.
            val type = when (callType) {
                CallType.Audio -> 1
                CallType.Video -> 2
            }
            val repo = repository.showTotalTime(
                remoteUserId, type,
            )
            val time = repo?.data?.time
            Logger.debug(TAG, "refreshCallTime: ${time}秒")

            // A null time or -1 leaves roomInfo and uiState unchanged.
            if (time != null && time != -1) {
                // For example, time 120 with a null cycle becomes 135; with fromDeduction true it
                // stays 120 and the state carries error 236.
                roomInfo.time = if (!fromDeduction) {
                    time.plus(
                        roomInfo.cycle ?: 15
                    )
                } else {
                    time
                }
                uiState.value = CallClientViewState(
                    errorCode = if (fromDeduction) 236 else null,
                    refreshCallTime = ConsumableValue(roomInfo.getCallTimeMillis())
                )
            }
        }
    }

    /**
     * 发送礼物
     */
    fun sendGifts(gift: Gift, quantity: Int) {
        viewModelScope.launch {
            // Gift scene codes: 2 for audio, 3 for video.
            val type = when (callType) {
                CallType.Audio -> 2
                CallType.Video -> 3
            }
            val channel = roomInfo.roomNumber
            // A fresh token for the remote user is generated for every send.
            val token = TokenGenerator.generateToken(remoteUserId)
            val result =
                repository.sendGifts(
                    channel,
                    sceneType = type,
                    remoteUserId,
                    gift.id,
                    quantity,
                    token,
                    sendType = gift.sendType
                )

            if (result != null && result.isSuccess) {
                val data = result.data
                // The server's succeedCount is reported rather than the requested quantity, and it
                // becomes 0 when missing.
                val count = data?.succeedCount
                // postValue delivers on the main thread later, not at once.
                LiveCore.videoEnabledData.postValue(true)
                giftResult.value =
                    ConsumableValue(
                        SendGiftsResult(
                            gift,
                            count ?: 0, true
                        )
                    )
                // The gift message is saved against the remote user, with log id 0 when the
                // response has none.
                IMReceiver.saveGiftMessage(
                    if (sender) receiverUser else senderUser,
                    gift.toGiftForMessage(count ?: 0),
                    result.data?.logId ?: 0L
                )
            } else {
                // A failure reports the requested quantity; code and message are both null when
                // there was no response at all.
                giftResult.value = ConsumableValue(
                    SendGiftsResult(
                        gift,
                        quantity,
                        false,
                        result?.code,
                        result?.message
                    )
                )
            }
        }
    }
}
