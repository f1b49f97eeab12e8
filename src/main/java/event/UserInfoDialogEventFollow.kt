package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播房间，关注用户
 */
data class UserInfoDialogEventFollow(val userInfo: RoomUser) : LiveEvent
