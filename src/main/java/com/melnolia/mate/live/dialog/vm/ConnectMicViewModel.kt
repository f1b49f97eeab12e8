/*
 * Drives the live-room mic link by sending requests through LiveRoomApi and reporting back, either
 * through optional success and failure callbacks or through the status LiveData. Every seat change
 * (accept, disconnect, reject, join, mute) goes through updateStatus, and the calls differ only in
 * the opt string they send. loadConnectMicList fetches the seat list and publishes it as a copy of
 * the current ConnectMicResultState. Incoming LiveConnectMicMessage objects are forwarded as
 * one-shot events and also update micInfo. All network work runs in viewModelScope, so it is
 * cancelled when the ViewModel is cleared.
 */
package com.melnolia.mate.live.dialog.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api2.LiveRoomApi
import com.melnolia.mate.auge.R
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveMicInfo
import app.ui2.ConsumableValue
import app.network.ApiClient
import kotlinx.coroutines.launch
import app.logging.Logger
import app.common.ResourceUtils
import app.scope2.retry
import app.ext.isMainThread

class ConnectMicViewModel : ViewModel() {

    /**
     * Lazy, so the service is only created on the first request, not when the ViewModel is
     * constructed.
     */
    val apiService: LiveRoomApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    /**
     * Starts with a default ConnectMicResultState so that status.value is non-null;
     * loadConnectMicList copies from that value and throws if it is ever null.
     */
    val status = MutableLiveData(ConnectMicResultState())
    /**
     * Each message is wrapped in ConsumableValue so an observer can take it only once. postValue
     * lets handleMessage be called off the main thread.
     */
    val connectMicEvents = MutableLiveData<ConsumableValue<LiveConnectMicMessage>>()

    var micInfo: LiveMicInfo? = null
    var connectEnabled: Boolean = true
    /** False while the own microphone on the mic link is muted. */
    var isMicEnabled: Boolean = true

    /** The room whose mic seat the host manages; set when an invite arrives. */
    private var roomNumber: String? = null

    fun setRoomNumber(roomNumber: String) {
        this.roomNumber = roomNumber
    }

    /** The guest now on the mic seat, if any; a new invite waits until the seat is free. */
    fun currentInvite(): LiveMicInfo? = micInfo

    /** The host accepted a guest: the seat list of [roomNumber] is loaded again for the connection. */
    fun startConnectMic(roomNumber: String) {
        this.roomNumber = roomNumber
        loadConnectMicList(roomNumber)
    }

    fun handleMessage(message: LiveConnectMicMessage) {
        connectMicEvents.postValue(ConsumableValue(message))
        // Only "join_success" and "disconnect" change micInfo. Any other noticeType, or a null
        // message, leaves it unchanged, though the event is still posted.
        when (message.message?.noticeType) {
            "join_success" -> micInfo = message.message?.liveMicInfo
            "disconnect" -> micInfo = null
        }
    }

    // 申请连麦
    fun applyConnectMic(
        roomNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // A non-success response and a thrown exception both end in onFailure; only the exception
        // is logged. viewModelScope resumes on the main dispatcher, so the callbacks run there.
        viewModelScope.launch {
            try {
                val repo = apiService.inviteMicLine(
                    mapOf(
                        "roomNumber" to roomNumber
                    )
                )
                if (repo.isSuccess) {
                    onSuccess?.invoke()
                } else {
                    onFailure?.invoke()
                }
            } catch (e: Exception) {
                Logger.error("ConnectMicViewModel", "applyConnectMic", e)
                onFailure?.invoke()
            }
        }
    }

    fun acceptConnectMic(
        roomNumber: String,
        targetAudienceNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // Sends opt "accept"; the other seat methods below differ only in this string.
        updateStatus(roomNumber, targetAudienceNumber, "accept", onSuccess, onFailure)
    }

    fun disconnectMic(
        roomNumber: String,
        targetAudienceNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        updateStatus(roomNumber, targetAudienceNumber, "disconnect", onSuccess, onFailure)
    }

    // 获取连麦列表
    fun loadConnectMicList(roomNumber: String) {
        // There are three outcomes, and each keeps the other fields of the previous state. For
        // example, with previous data D, a failed response gives data D with the server's code and
        // messageEx; an exception gives D with code -1 and the system-error string.
        viewModelScope.launch {
            try {
                val repo = apiService.getConnectMicList(roomNumber)
                if (repo.isSuccess) {
                    (status.value
                        ?: throw NullPointerException("LiveData<${ConnectMicResultState::class.java}> not contain value."))
                        .copy(data = repo.data).apply {
                            // setValue updates status at once but is only allowed on the main
                            // thread. postValue covers any other thread and delivers the value
                            // later.
                            if (isMainThread()) {
                                status.setValue(this)
                            } else {
                                status.postValue(this)
                            }
                        }
                } else {
                    (status.value
                        ?: throw NullPointerException("LiveData<${ConnectMicResultState::class.java}> not contain value."))
                        .copy(code = repo.code, message = repo.messageEx())
                        .apply {
                            if (isMainThread()) {
                                status.setValue(this)
                            } else {
                                status.postValue(this)
                            }
                        }
                }
            } catch (e: Exception) {
                // Only the exception path logs. A failed response is reported through code and
                // message alone.
                Logger.error("ConnectMicViewModel", "getConnectMicList", e)
                (status.value
                    ?: throw NullPointerException("LiveData<${ConnectMicResultState::class.java}> not contain value."))
                    .copy(code = -1, message = ResourceUtils.getString4(R.string.toast_system_error))
                    .apply {
                        if (isMainThread()) {
                            status.setValue(this)
                        } else {
                            status.postValue(this)
                        }
                    }
            }
        }
    }

    fun rejectConnectMic(
        roomNumber: String,
        targetAudienceNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // Rejecting a guest sends "join_fail", not a separate reject value.
        updateStatus(roomNumber, targetAudienceNumber, "join_fail", onSuccess, onFailure)
    }

    fun joinConnectMic(
        roomNumber: String,
        targetAudienceNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // Sends "join_success", the same noticeType that handleMessage stores micInfo for.
        updateStatus(roomNumber, targetAudienceNumber, "join_success", onSuccess, onFailure)
    }

    fun muteMic(
        roomNumber: String,
        targetAudienceNumber: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // Same request as updateMuteStatus with mute = true.
        updateStatus(roomNumber, targetAudienceNumber, "mute", onSuccess, onFailure)
    }

    fun updateMuteStatus(
        roomNumber: String,
        targetAudienceNumber: String,
        mute: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // mute true sends "mute" and false sends "unmute", so callers choose by a flag instead of
        // two methods.
        updateStatus(roomNumber,
            targetAudienceNumber,
            if (mute) "mute" else "unmute",
            onSuccess,
            onFailure)
    }

    fun updateStatus(
        roomNumber: String,
        targetAudienceNumber: String,
        opt: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // The opt values sent through here are "accept", "disconnect", "join_fail",
        // "join_success", "mute" and "unmute". The target guest is given as userNumber in the
        // request body.
        viewModelScope.launch {
            // Exceptions are caught inside the block, so it yields false instead of propagating.
            // The callbacks below run once, after retry returns.
            val isSuccess = retry({
                try {
                    val body = mapOf(
                        "roomNumber" to roomNumber,
                        "userNumber" to targetAudienceNumber,
                        "opt" to opt,
                    )
                    // Each attempt builds the body again and returns repo.isSuccess as that
                    // attempt's result.
                    val repo = apiService.updateMicStatus(body)
                    repo.isSuccess
                } catch (e: Exception) {
                    Logger.error("ConnectMicViewModel", "connectMicUpdateStatus", e)
                    false
                }
            })
            if (isSuccess) {
                onSuccess?.invoke()
            } else {
                onFailure?.invoke()
            }
        }
    }

}
