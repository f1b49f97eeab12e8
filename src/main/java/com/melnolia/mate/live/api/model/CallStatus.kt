/*
 * Maps each call outcome to the fixed integer code held in value.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep

@Keep
enum class CallStatus(val value: Int) {
    Call(1),
    Cancel(2),
    NoResponse(3),
    Accepted(4),
    Refused(5),
    Hangup(6),
    Other(7),
    Receive(8);
}
