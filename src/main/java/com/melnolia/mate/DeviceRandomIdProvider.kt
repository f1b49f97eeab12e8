/*
 * Returns the test-config flag that decides whether DeviceInfo uses a random device id, logging
 * the value before returning it.
 */
package com.melnolia.mate

import app.logging.Logger
import app.testconfig.TestConfig

internal object DeviceRandomIdProvider : () -> Boolean {

    override fun invoke(): Boolean {
        val usedRandomDeviceId = TestConfig.isUseRandomDeviceId()
        Logger.logInfo("DeviceInfo", "useRandomDeviceId=$usedRandomDeviceId")
        return usedRandomDeviceId
    }
}
