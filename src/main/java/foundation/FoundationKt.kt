/*
 * Provides top-level shortcuts to the Foundation singleton's members; each call goes through
 * requireInstance and throws IllegalArgumentException before Foundation.init.
 */
package foundation

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

fun getApplication(): Application = Foundation.requireInstance().getApplication()

fun getAppInfo(): AppInfo = Foundation.requireInstance().getAppInfo()

fun getConfig(): Foundation.Config = Foundation.requireInstance().getConfig()

fun getDeviceInfo(): DeviceInfo = Foundation.requireInstance().getDeviceInfo()

fun getPreferences(): SharedPreferences = Foundation.requireInstance().getPreferences()

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T> Context.getService(name: String): T = getSystemService(name) as T

val fapp: Application get() = getApplication()

@get:JvmName("applicationValue")
val application: Application get() = getApplication()
