/*
 * Logs a failure line under the live_host tag with the captured message and sendType; the
 * ErrorInfo itself is not logged.
 */
package com.melnolia.mate.host.live

import app.logging.Logger
import io.agora.rtm.ErrorInfo

internal class PkSendFailLogger(private val message: String, private val sendType: Int) : Function1<ErrorInfo, Unit> {
    override fun invoke(error: ErrorInfo) {
        Logger.info(
            "live_host",
            "sendPkMessage fail=$message, sendType=$sendType",
        )
    }
}
