/*
 * LiveEventBus message carrying the RoomUser for a room toolbar refresh.
 */
package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

data class RefreshRoomToolbarEvent(val roomUser: RoomUser) : LiveEvent
