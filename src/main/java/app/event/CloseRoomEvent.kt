package app.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * Event posted when a room is closed.
 *
 * @property id The ID of the room.
 */
data class CloseRoomEvent(val id: String? = null) : LiveEvent
