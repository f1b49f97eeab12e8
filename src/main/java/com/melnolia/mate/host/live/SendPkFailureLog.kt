/*
 * Logs a failed PK message send under the live_voice_host tag. The log reports the message text
 * and send type captured when the callback was built.
 */
package com.melnolia.mate.host.live

import io.agora.rtm.ErrorInfo
import app.logging.Logger

internal class SendPkFailureLog(private val message: String, private val sendType: Int) :
    Function1<ErrorInfo, Unit> {

    fun logPkFailure(errorInfo: ErrorInfo) {
        Logger.info(
            "live_voice_host",
            "sendPkMessage fail=$message, sendType=$sendType"
        )
    }

    override fun invoke(errorInfo: ErrorInfo) = logPkFailure(errorInfo)
}
