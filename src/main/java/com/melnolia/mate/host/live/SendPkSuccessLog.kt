/*
 * Logs a successful PK message send with the message and send type fixed at construction.
 */
package com.melnolia.mate.host.live

import app.logging.Logger

internal class SendPkSuccessLog(private val message: String, private val sendType: Int) :
    Function0<Unit> {

    override fun invoke() {
        Logger.info(
            "live_voice_host",
            "sendPkMessage success=$message, sendType=$sendType"
        )
    }
}
