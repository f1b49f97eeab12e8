/*
 * Reports the signed-in user's online status to the server as Foreground, Background or Logout,
 * driven by the app process lifecycle and by login changes. register must be called to hook both
 * sources; after that each ON_START, ON_STOP or login change goes through updateLineStatus. Only
 * the newest report keeps running, because starting one cancels the job of the previous one. A
 * successful Foreground report can carry a killChannel flag that ends any current call and live
 * session.
 */
package com.melnolia.mate.live.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.UserInfoChangeListener
import app.account.UserManager
import app.audio.LiveCore
import app.call.CallHelper
import app.call.CallRejectReason
import app.live2.LiveModel
import app.live2.UserStatus
import app.live2.isCallActive
import app.logging.Logger
import app.scope2.AppScope
import com.melnolia.mate.account.UserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 上报用户在线状态
 */
object LineStatusUploader : LifecycleEventObserver, UserInfoChangeListener {
    private const val TAG = "line_status"

    private val lineStatusApi = LiveModel()
    /**
     * The single in-flight report, replaced by every call to updateLineStatus.
     */
    private var updateJob: Job? = null

    var statusCallback: ((UserStatus) -> Unit)? = null
    var backgroundCallback: ((Boolean) -> Unit)? = null

    /**
     * Starts true, so the app counts as in the background until the first ON_START or a login
     * while started.
     */
    var background: Boolean = true

    private fun cancelUpdate() {
        // The reference is cleared even when the job has already finished.
        updateJob?.let { job ->
            if (job.isActive) {
                job.cancel()
            }
            updateJob = null
        }
    }

    fun register() {
        UserManager.addUserInfoChangeListener(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun updateLineStatus(userInfo: UserInfo, status: UserStatus) {
        cancelUpdate()
        updateJob = AppScope.launch {
            var hasLiveInfo: Boolean? = null
            var hasCallInfo: Boolean? = null
            // The live and call flags are sent only with Foreground; for Background and Logout
            // they stay null.
            if (status == UserStatus.Foreground) {
                hasLiveInfo = LiveCore.getLiveInfo() != null
                hasCallInfo = CallHelper.callStatus.isCallActive ||
                        CallHelper.getRemoteCallStatus().isCallActive
            }
            // Invoked on the coroutine before the request, so listeners get the status even if the
            // request then fails.
            statusCallback?.invoke(status)
            val result = lineStatusApi.updateLineStatus(
                loginUser = userInfo,
                lineStatus = status,
                isLiving = hasLiveInfo,
                isCalling = hasCallInfo
            )
            Logger.error(TAG, "updateLineStatus: status=$status result=${result != null && result.isSuccess}")
            // A null result counts as a failure and skips this block.
            if (status == UserStatus.Foreground && result?.isSuccess == true) {
                val data = result.data
                if (data?.killChannel == true) {
                    Logger.warn(TAG, "updateLineStatus Foreground killChannel")
                    // Hangs up, rejects any pending call and posts an error code to LiveCore, in
                    // that order.
                    CallHelper.hangUp()
                    CallHelper.rejectCall(CallRejectReason.Other)
                    LiveCore.postErrorCode(0)
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Events that arrive with no logged-in user are ignored, so nothing is reported before
        // login.
        val userInfo = UserManager.userInfo ?: return
        when (event) {
            // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP
            // after the last one stops, so these track the app as a whole.
            Lifecycle.Event.ON_START -> {
                background = false
                backgroundCallback?.invoke(background)
                updateLineStatus(userInfo, UserStatus.Foreground)
            }

            Lifecycle.Event.ON_STOP -> {
                background = true
                backgroundCallback?.invoke(background)
                updateLineStatus(userInfo, UserStatus.Background)
            }

            else -> {}
        }
    }

    override fun onUserInfoChanged(userInfo: UserInfo, login: Boolean) {
        // Logging in while the app is started reports Foreground at once; otherwise the next
        // ON_START does.
        if (!login) {
            updateLineStatus(userInfo, UserStatus.Logout)
        } else if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            background = false
            backgroundCallback?.invoke(background)
            updateLineStatus(userInfo, UserStatus.Foreground)
        }
    }
}
