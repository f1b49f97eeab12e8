/*
 * Converts integer call codes to CallStatus values and tells whether a status is active.
 */
package app.live2

import com.melnolia.mate.live.api.model.CallStatus

fun Int.toCallStatus(): CallStatus {
    return when (this) {
        1 -> CallStatus.Call
        2 -> CallStatus.Cancel
        3 -> CallStatus.NoResponse
        4 -> CallStatus.Accepted
        5 -> CallStatus.Refused
        6 -> CallStatus.Hangup
        8 -> CallStatus.Receive
        else -> CallStatus.Other
    }
}

/**
 * A null status gives false; only Call and Accepted count as active.
 */
val CallStatus?.isCallActive: Boolean get() = this == CallStatus.Call || this == CallStatus.Accepted
