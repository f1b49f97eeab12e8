/*
 * Supplies one device identifier per process, computed lazily on first access and saved to
 * AppPreferences. A stored non-blank value is reused. Otherwise, a caller-set condition chooses
 * between a random UUID and the system Android ID. setRandomIdCondition only has an effect if it
 * is called before deviceId is first read.
 */
package app.core

import android.provider.Settings
import app.common.AppPreferences
import app.logging.Logger
import foundation.getApplication
import java.util.UUID

object DeviceInfo {

    private var randomIdCondition: (() -> Boolean)? = null

    private fun getAndroidId(): String? {
        return try {
            Settings.System.getString(getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Logger.error("DeviceInfo", "getSystemAndroidId fail", e)
            return null
        }
    }

    val deviceId: String by lazy {
        var deviceId = AppPreferences.getDeviceUuid()
        Logger.debug("DeviceInfo", "get deviceId from sp=$deviceId")
        if (deviceId == null || deviceId.isBlank()) {
            if (randomIdCondition?.invoke() == true) {
                // 随机生成一个 uuid
                deviceId = UUID.randomUUID().toString()
                Logger.debug("DeviceInfo", "get deviceId from random=$deviceId")
            } else {
                // 获取系统 androidId
                deviceId = getAndroidId()
                Logger.debug("DeviceInfo", "get deviceId from system=$deviceId")
            }
        }
        // Any value that is still null, blank or contains "0000" is replaced by a random UUID, and
        // this includes a value read from preferences.
        if (deviceId == null || deviceId.isBlank() || deviceId.contains("0000")) {
            // 随机生成一个 uuid
            deviceId = UUID.randomUUID().toString()
            Logger.debug("DeviceInfo", "get deviceId from uuid=$deviceId")
        }
        // Saved on every first access, so later processes reuse the same value.
        AppPreferences.setDeviceUuid(deviceId)
        deviceId
    }

    fun setRandomIdCondition(randomIdCondition: (() -> Boolean)? = null) {
        this.randomIdCondition = randomIdCondition
    }
}
