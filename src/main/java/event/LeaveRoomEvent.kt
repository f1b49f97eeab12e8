package event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 离开房间
 */
data class LeaveRoomEvent(val channelId: String) : LiveEvent
