package event

import com.melnolia.channel.model.data.RoomInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 房间基本信息变更
 */
data class RoomInfoChangedEvent(val roomInfo: RoomInfo) : LiveEvent
