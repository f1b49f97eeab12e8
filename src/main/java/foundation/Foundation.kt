/*
 * Holds the process-wide Application, SharedPreferences and Config, and hands out AppInfo and
 * DeviceInfo built from them. init creates the single instance once, and later init calls are
 * ignored even with a different config; requireInstance throws until init has run. Construction in
 * the main process stores this process's random session id, which other processes then read
 * through AppInfo.sessionId.
 */
package foundation

import android.app.Application
import android.content.SharedPreferences
import app.logger.Logs
import app.util.getCachedProcessName

class Foundation internal constructor(
    private val application: Application,
    private val preferences: SharedPreferences,
    private val config: Config = Config()
) {
    init {
        // Only the main process writes a new session id
        if (getCachedProcessName(application) == application.packageName) {
            preferences.edit().putString(AppInfoImpl.SESSION_ID_KEY, AppInfoImpl.DEFAULT_SESSION_ID).apply()
        }
    }

    /**
     * AppInfoImpl reads the singleton only lazily, so building it here does not need the instance
     * to be set yet.
     */
    private val appInfo: AppInfo = AppInfoImpl(config.getInternalVersion())

    private val deviceInfo: DeviceInfo = DeviceInfoImpl()

    fun getApplication() = application

    fun getAppInfo() = appInfo

    fun getConfig() = config

    fun getDeviceInfo() = deviceInfo

    fun getPreferences() = preferences

    open class Config(
        private val internalVersion: Int = 0
    ) {
        fun getInternalVersion() = internalVersion

        /**
         * Subclasses can override this to route errors elsewhere; the default only logs them.
         */
        open fun reportException(e: Exception) {
            Logs.forTag("Foundation.Configuration").errorWithMessage(e, "onException")
        }
    }

    companion object {
        private var instance: Foundation? = null

        @JvmStatic
        fun init(
            app: Application,
            sp: SharedPreferences,
            config: Config
        ) {
            if (instance == null) {
                instance = Foundation(app, sp, config)
            }
        }

        @JvmStatic
        fun requireInstance(): Foundation {
            return requireNotNull(instance) { "Need Init Foundation" }
        }
    }
}
