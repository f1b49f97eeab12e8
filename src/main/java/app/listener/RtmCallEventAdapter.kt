/*
 * Gives empty bodies to the ten call-invitation callbacks of the Agora RTM listener, for
 * invitations this client sends and ones it receives, so a subclass overrides only the events it
 * handles.
 */
package app.listener

import androidx.annotation.WorkerThread
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener

abstract class RtmCallEventAdapter : RtmCallEventListener {

    /**
     * Callbacks are marked WorkerThread, so overrides that touch views must post to the main
     * thread first.
     */
    @WorkerThread
    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation) {
    }

    @WorkerThread
    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String?) {
    }
    @WorkerThread
    override fun onLocalInvitationRefused(localInvitation: LocalInvitation, response: String?) {
    }
    @WorkerThread
    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation) {
    }
    /**
     * Failure callbacks carry the SDK's error code; the adapter ignores it, as it does every
     * event.
     */
    @WorkerThread
    override fun onLocalInvitationFailure(localInvitation: LocalInvitation, errorCode: Int) {
    }
    @WorkerThread
    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation) {
    }
    @WorkerThread
    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {
    }
    @WorkerThread
    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation) {
    }
    @WorkerThread
    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation, errorCode: Int) {
    }
    @WorkerThread
    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation) {
    }
}
