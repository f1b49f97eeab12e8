package event

import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播房间，赠送礼物
 */
data class UserInfoDialogEventGift(val userInfo: RoomUser) : LiveEvent
