/*
 * Drives the host side of a call: it reads the call message and RTC token from saved state,
 * accepts an incoming invitation, runs repeating charge deductions and fetches earnings once.
 * Accepting first confirms with the server through the repository and then with CallHelper. Every
 * step replaces the single uiState LiveData. The two Job fields let each start method cancel its
 * previous run, so at most one deduction loop and one revenue fetch stay active.
 */
package com.melnolia.mate.host.call.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.elderel.EldeRelViewState
import app.call.CallHelper
import app.common.ResourceUtils
import app.ext.isMainThread
import app.live2.LiveModel
import app.logging.Logger
import app.tracking.EventReporter
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.call.message.CallMessage
import app.call.CallRejectReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EldeRelViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val repository = LiveModel()

    companion object {

        const val TAG = "call_host"
    }

    /**
     * checkNotNull throws IllegalStateException during construction when the key is absent, so the
     * ViewModel cannot exist without a call message or token.
     */
    val callMessage: CallMessage = checkNotNull(savedStateHandle.get<CallMessage>("key_call_message"))

    val rtcToken: String = checkNotNull(savedStateHandle.get<String>("key_rtc_token"))

    /**
     * Throws IllegalArgumentException when no user is logged in.
     */
    val currentUser = requireNotNull(UserManager.userInfo)
    val sender = callMessage.sender
    val receiver = callMessage.receiver

    val isSender = callMessage.isSender()
    val isReceiver = callMessage.isReceiver()
    val roomInfo = callMessage.roomInfo
    val chatType = callMessage.getChatType()

    var lastUpdateTime = 0L

    val uiState = MutableLiveData(EldeRelViewState())

    /**
     * Goes ahead only if the pending remote invitation matches this call message. Every failure
     * path rejects the call with CallRejectReason.Other and publishes loading false with errorCode
     * -1.
     */
    fun acceptRemoteCall() {
        val rim = CallHelper.getRemoteInvitationMessage()
        if (rim == null || !rim.message.equalsOther(callMessage)) {
            CallHelper.rejectCall(CallRejectReason.Other)
            uiState.value = EldeRelViewState(
                isLoading = false,
                errorCode = -1,
                errorMsg = ResourceUtils.getString(R.string.toast_system_error),
            )
            return
        }
        viewModelScope.launch {
            uiState.value = EldeRelViewState(isLoading = true)

            val targetUserId = callMessage.getTargetUserId()
            if (targetUserId == null) {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value = EldeRelViewState(
                    isLoading = false,
                    errorCode = -1,
                    errorMsg = ResourceUtils.getString(R.string.toast_system_error),
                )
                return@launch
            }
            val result =
                repository.liveCall(
                    chatType = chatType,
                    callStatus = CallStatus.Accepted,
                    user2Id = targetUserId,
                    roomNumber = roomInfo.roomNumber
                )
            // A null result and isSuccess false both count as failure; the server's message is
            // preferred over the generic error string.
            if (result?.isSuccess != true) {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value = EldeRelViewState(
                    isLoading = false,
                    errorCode = -1,
                    errorMsg = result?.message ?: ResourceUtils.getString(R.string.toast_system_error),
                )
                return@launch
            }
            val data = result.data
            // Written onto the shared room info before the invitation is accepted; becomes null
            // when the response lacks a success result.
            callMessage.roomInfo.agoraVideoInfo = data?.successResult?.agoraVideoInfo
            // Suspends until the call helper reports the outcome; false also leads to a rejection.
            if (CallHelper.awaitAcceptRemoteInvitation(rim)) {
                uiState.value = EldeRelViewState(isLoading = false)
            } else {
                CallHelper.rejectCall(CallRejectReason.Other)
                uiState.value = EldeRelViewState(
                    isLoading = false,
                    errorCode = -1,
                    errorMsg = ResourceUtils.getString(R.string.toast_system_error),
                )
            }
        }
    }

    private var deductionJob: Job? = null
    private var revenueJob: Job? = null

    /**
     * A no-op when no job is stored; otherwise the field is cleared whether or not the job was
     * still running.
     */
    fun cancelDeduction() {
        deductionJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            deductionJob = null
        }
    }

    fun cancelRevenueFetch() {
        revenueJob?.let {
            if (it.isActive) {
                it.cancel()
            }
            revenueJob = null
        }
    }

    fun startDeduction() {
        Logger.e(TAG, "deduction: startDeduction")
        // Cancelling first means a repeated start never leaves two loops charging at once.
        cancelDeduction()
        deductionJob = viewModelScope.launch {
            Logger.e(TAG, "deduction: launch")

            Logger.e(TAG, "deduction: while")
            EventReporter.reportCallEvent("anchor_cost_deduction", roomInfo.roomNumber.toString(), roomInfo.cycle)
            // One deduction runs at once, then each pass waits, reports and deducts again; results
            // are only logged. The loop ends only by cancellation, through cancelDeduction or when
            // viewModelScope is cleared.
            var result = repository.deduction(chatType, roomInfo.roomNumber)
            // Deduct once per cycle (in seconds), or every 15 seconds when no cycle is set
            while (true) {
                Logger.e(TAG, "deduction: $result")
                // Re-read on every pass, so a changed cycle applies from the next wait. Example:
                // cycle 30 gives deductions at 0, 30 and 60 seconds; null or 0 gives 0, 15 and 30.
                val second = roomInfo.cycle
                if (second != null && second > 0) {
                    delay(second * 1000L)
                } else {
                    delay(15_000)
                }
                Logger.e(TAG, "deduction: while")
                EventReporter.reportCallEvent("anchor_cost_deduction", roomInfo.roomNumber.toString(), roomInfo.cycle)
                result = repository.deduction(chatType, roomInfo.roomNumber)
            }
        }
    }

    /**
     * A single request, not a periodic poll; calling again cancels any fetch still in flight.
     */
    fun startFetchRealtimeRevenue() {
        cancelRevenueFetch()
        revenueJob = viewModelScope.launch {
            val result = repository.realTimeRevenue(chatType, roomInfo.roomNumber)
            val revenue = result?.count
            Logger.e(TAG, "realTimeRevenue: $revenue")
            // A null response or count leaves the state unchanged.
            if (revenue != null) {
                // On the main thread the value is set synchronously; otherwise it is posted. copy
                // keeps every other field and replaces only revenue. An empty LiveData throws.
                if (isMainThread()) {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${EldeRelViewState::class.java}> not contain value.")
                    uiState.value = state.copy(revenue = revenue)
                } else {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${EldeRelViewState::class.java}> not contain value.")
                    uiState.postValue(state.copy(revenue = revenue))
                }
            }
        }
    }
}
