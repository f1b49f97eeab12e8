/*
 * Keeps one repeating coroutine on AppScope that calls RoomManager.sendHeartBeat and then waits a
 * configurable interval. startHeart replaces any running loop, and stopHeart ends it.
 */
package app.room.api

import app.logging.Logger
import app.account.AppViewModel
import app.scope2.AppScope
import room.RoomManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RoomHeartHelper {
    private var heartJob: Job? = null

    fun startHeart() {
        // Cancels any earlier loop first, so repeated starts never leave two heartbeat loops
        // running.
        stopHeart()
        Logger.i("tag_room", "startHeart")
        heartJob = AppScope.launch {
            // Runs until the job is cancelled by stopHeart().
            while (true) {
                RoomManager.sendHeartBeat()
                // The interval is re-read on every pass, so a config change takes effect from the
                // next wait.
                delay(getHeartIntervalMillis())
            }
        }
    }

    fun stopHeart() {
        heartJob?.let {
            Logger.i("tag_room", "stopHeart")
            if (it.isActive) {
                it.cancel()
            }
            heartJob = null
        }
    }

    fun getHeartIntervalMillis(): Long {
        // The configured heart time is in seconds.
        val heartSecond = AppViewModel.config?.chatRoomHeartTime
        // A null config or null heart time falls back to 60_000 ms; a value of 30 gives 30_000 ms.
        return heartSecond?.let { it.toLong() * 1000 } ?: 60_000L
    }
}
