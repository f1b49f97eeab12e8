/*
 * Logs a success line under the live_host tag with the message and sendType captured at
 * construction.
 */
package com.melnolia.mate.host.live

import app.logging.Logger

internal class PkSendSuccessLogger(
    private val message: String,
    private val sendType: Int,
) : Function0<Unit> {
    override fun invoke() {
        Logger.info(
            "live_host",
            "sendPkMessage success=$message, sendType=$sendType",
        )
    }
}
