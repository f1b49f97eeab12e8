package com.melnolia.channel.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import room.RoomManager

/**
 * Reloads the seats of the current room every 30 seconds while the observing owner is started, so
 * a missed seat message is put right by the next refresh.
 */
object RoomRefreshInfoHelper {
    private const val REFRESH_INTERVAL_MS = 30_000L

    fun observe(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    delay(REFRESH_INTERVAL_MS)
                    refreshRoomInfo(this)
                }
            }
        }
    }

    private fun refreshRoomInfo(scope: CoroutineScope) {
        val channelId = RoomManager.getCurrentChannelId() ?: return
        RoomManager.roomApi.refreshRoomInfo(
            scope,
            channelId,
            onSuccess = { result ->
                // Ignored when the room was left or changed while the request ran.
                if (RoomManager.getCurrentChannelId() == channelId) {
                    val seatUsers = result.seatUserList.orEmpty()
                    result.seatInfoList?.forEach { seatInfo ->
                        RoomManager.onRoomSeatChanged(
                            seatInfo,
                            seatUsers.firstOrNull { it.userId == seatInfo.currentUserId }
                        )
                    }
                    RoomManager.postCurrentUserUpdate()
                }
            },
            onFailure = RoomManager.RefreshRoomFailCallback(null)
        )
    }
}
