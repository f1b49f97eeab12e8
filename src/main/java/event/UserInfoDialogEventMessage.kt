package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播房间，发送消息
 */
data class UserInfoDialogEventMessage(val userInfo: RoomUser) : LiveEvent
