package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播房间，取消用户关注
 */
data class UserInfoDialogEventUnFollow(val userInfo: RoomUser) : LiveEvent
