/*
 * Builds CallMessage objects from the server's call-setup reply. toCallMessage picks the sender,
 * converts the room through toRoomInfo and the charging standard through toExpenseRule, and
 * returns null when there is no sender or no usable room. Missing numbers become 0 and a missing
 * level name becomes an empty string.
 */
package call

import app.account.UserManager
import com.melnolia.mate.account.ChargingStandard
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.api.model.ChatRoomInfo
import com.melnolia.mate.live.call.message.CallMessage

/**
 * A code of 1 or 2 maps to its CallType; null or any other code gives null.
 */
internal fun Int?.toCallType(): CallType? {
    return when (this) {
        CallType.Audio.value -> CallType.Audio
        CallType.Video.value -> CallType.Video
        else -> null
    }
}

internal fun ChargingStandard.toExpenseRule(): CallMessage.ExpenseRule {
    return CallMessage.ExpenseRule(
        level = level ?: 0,
        levelName = levelName ?: "",
        voice = voice ?: 0,
        video = video ?: 0,
        words = words ?: 0,
        wordsImage = wordsImage ?: 0,
        phrase = phrase ?: 0,
    )
}

internal fun ChatRoomInfo.toRoomInfo(): CallMessage.RoomInfo? {
    // A room needs a number and a non-empty name, so a name of "" makes this null and
    // toCallMessage null too.
    return if (roomNumber != null && !roomName.isNullOrEmpty()) {
        CallMessage.RoomInfo(
            roomNumber = roomNumber,
            roomName = roomName,
            time = time ?: 0,
            cycle = cycle ?: 0,
            agoraVideoInfo = agoraVideoInfo,
        )
    } else {
        null
    }
}

/** The call to [callUser] as the server set it up; null when the reply lacks the room. */
internal fun toCallMessage(callUser: UserInfo, result: ChatCallResult): CallMessage? {
    // The user in the reply comes first, then the logged-in user.
    val sender = result.selfUserInfo ?: UserManager.userInfo ?: return null
    val roomInfo = result.successResult?.toRoomInfo() ?: return null
    // A missing chat type is sent as video.
    val chatType = (result.chatType ?: CallType.Video).value
    return CallMessage(sender, callUser, roomInfo, chatType, result.standard?.toExpenseRule())
}
