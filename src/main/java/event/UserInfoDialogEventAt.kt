package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播房间，@用户
 */
data class UserInfoDialogEventAt(val userInfo: RoomUser) : LiveEvent
