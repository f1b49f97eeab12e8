/*
 * Receives RTM invitation callbacks and moves each one to the main thread before it touches
 * CallHelper's LiveData. Incoming events are matched against remoteCallLiveData and outgoing ones
 * against callStatusLiveData, by invitation object. Events for an invitation that is not the held
 * one are dropped. Each ending except an accepted outgoing call is passed to the
 * CallResultListener.
 */
package app.call

import app.listener.RtmCallEventAdapter
import app.logging.Logger
import app.scope2.AppScope
import app.thread.MainThreadDispatcher
import call.RemoteInvitationMessage
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.call.helper.RefuseResponse
import com.melnolia.mate.live.call.message.CallMessage
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import kotlinx.coroutines.launch

/**
 * Turns RTM invitation events into call states: an incoming invitation goes to
 * CallHelper.handleRemoteInvitation, and the end of a call goes to [resultListener] and the
 * state of its side.
 */
class CallListener(private val resultListener: CallResultListener) : RtmCallEventAdapter() {

    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation) {
        // Content that does not parse as a CallMessage is logged and dropped, so no call state is
        // created for it.
        val message = CallMessage.parseJson(remoteInvitation.content) ?: run {
            Logger.warning("call_helper", "onRemoteInvitationReceived: no call message")
            return
        }
        // The post is needed because CallHelper's state is LiveData; onLocalChanged sets its
        // value, which must happen on the main thread.
        MainThreadDispatcher.post {
            CallHelper.handleRemoteInvitation(RemoteInvitationMessage(remoteInvitation, message))
        }
    }

    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation) {
        MainThreadDispatcher.post { onRemoteEnded(remoteInvitation, CallStatus.Cancel) }
    }

    /**
     * The error code is not used: any failure counts as no response.
     */
    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation, errorCode: Int) {
        MainThreadDispatcher.post { onRemoteEnded(remoteInvitation, CallStatus.NoResponse) }
    }

    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String?) {
        MainThreadDispatcher.post { onLocalChanged(localInvitation, CallStatus.Accepted) }
    }

    override fun onLocalInvitationRefused(localInvitation: LocalInvitation, response: String?) {
        MainThreadDispatcher.post { onLocalChanged(localInvitation, CallStatus.Refused, RefuseResponse.parse(response)) }
    }

    override fun onLocalInvitationFailure(localInvitation: LocalInvitation, errorCode: Int) {
        MainThreadDispatcher.post { onLocalChanged(localInvitation, CallStatus.NoResponse) }
    }

    private fun onRemoteEnded(remoteInvitation: RemoteInvitation, status: CallStatus) {
        // With no incoming call held, the event has nothing to end.
        val state = CallHelper.remoteCallLiveData.value ?: return
        // A cancel or failure for an older invitation must not end the call now being shown.
        if (state.invitation.remoteInvitation != remoteInvitation) return
        report(state.invitation.message, status)
        // The ended call's state is shown, then consumed with its banner.
        AppScope.launch { CallHelper.timeoutInvitation(status) }
    }

    private fun onLocalChanged(localInvitation: LocalInvitation, status: CallStatus, refuseResponse: RefuseResponse? = null) {
        val state = CallHelper.callStatusLiveData.value ?: return
        // Example: if A is refused after B has replaced it, A's event fails this check and B's
        // state stays unchanged.
        if (state.localInvitationMessage.localInvitation != localInvitation) return
        // The callee's reason of a refusal travels as the invitation's response.
        if (refuseResponse != null) state.localInvitationMessage.refuseResponse = refuseResponse
        // A copy is set so that observers see a new value with the new status.
        CallHelper.callStatusLiveData.value = state.copy(callStatus = status)
        // An accepted call goes on; its record is updated when it ends.
        if (status != CallStatus.Accepted) report(state.localInvitationMessage.message, status)
    }

    private fun report(message: CallMessage, status: CallStatus) {
        // Without a target user, no result is reported.
        val targetUserId = message.getTargetUserId() ?: return
        resultListener(ChatCallResult(message.getChatType(), status, targetUserId))
    }
}
