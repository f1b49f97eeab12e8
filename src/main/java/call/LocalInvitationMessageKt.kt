/*
 * Ends an outgoing call by passing its details, status and optional hang-up type to CallHelper.
 */
package call

import app.call.CallHelper
import com.melnolia.mate.live.api.model.CallStatus

internal fun LocalInvitationMessage.hangUp(callStatus: CallStatus, hangUpType: Int? = null) {
    CallHelper.notifyCallOperate(message, callStatus, hangUpType)
}
