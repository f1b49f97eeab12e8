/*
 * Runs one repeating coroutine in AppScope. Each round posts the offline-heart call if a user is
 * logged in, then waits the interval. Calling schedule again replaces the running loop.
 */
package app.heartbeat

import app.account.UserManager
import app.account.api.AccountApi
import app.logging.Logger
import app.network.ApiClient
import app.scope2.AppScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 在线心跳：登录期间按服务端配置的间隔上报 user/offline_heart
 */
object OfflineHeartManager {

    private var job: Job? = null

    /** Restarts the beat at [intervalMs]; 0 or less stops it. */
    fun schedule(intervalMs: Long) {
        // Cancelling first keeps a single loop running, even when the interval is unchanged.
        job?.cancel()
        if (intervalMs <= 0) return
        job = AppScope.launch {
            while (isActive) {
                // Login is checked every round, so a logout skips calls without stopping the loop.
                if (UserManager.isLoggedIn) {
                    try {
                        ApiClient.getService(AccountApi::class.java).offlineHeart()
                    } catch (e: Exception) {
                        Logger.warn("tag_heart", "offlineHeart fail: ${e.message}")
                    }
                }
                // The wait comes after the call, so the first beat goes out at once. Cancelling
                // the job ends the loop here.
                delay(intervalMs)
            }
        }
    }
}
