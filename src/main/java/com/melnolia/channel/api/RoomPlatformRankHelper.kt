/*
 * Keeps one shared LiveData of platform ranks for the current room, filled by a polling loop tied
 * to an owner's lifecycle.
 */
package com.melnolia.channel.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melnolia.mate.live.api.model.Rank
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import room.RoomManager

/**
 * The platform's day rank shown on the room screen. It is fetched at once and then every minute
 * while the observing owner is started.
 */
object RoomPlatformRankHelper {
    private const val REFRESH_INTERVAL_MS = 60_000L

    private val _rankLiveData = MutableLiveData<List<Rank>?>()
    val rankLiveData: LiveData<List<Rank>?> = _rankLiveData

    /**
     * Each call launches its own loop. repeatOnLifecycle cancels the block below STARTED and
     * reruns it on return, so a fetch runs at once on every start. For example, stopped at 90 s
     * and started again at 200 s, it fetches at 200 s and then every 60 s.
     */
    fun observe(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    fetchRanks(this)
                    delay(REFRESH_INTERVAL_MS)
                }
            }
        }
    }

    private fun fetchRanks(scope: CoroutineScope) {
        // With no current room nothing is requested, and the last posted ranks stay in place.
        val roomInfo = RoomManager.getRoomInfo() ?: return
        RoomManager.roomApi.getPlatformRanks(
            scope,
            roomInfo.channelId,
            roomInfo.ownerUserId ?: "",
            onSuccess = RoomManager.PlatformRanksSuccessHandler { ranks -> _rankLiveData.postValue(ranks) },
            onFailure = RoomManager.PlatformRanksFailHandler(null)
        )
    }
}
