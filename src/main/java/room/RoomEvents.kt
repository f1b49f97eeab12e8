/*
 * Names the LiveEventBus channels of a room. It holds a string key for each channel, typealiases
 * that give room-level names to the message and status types carried, and marker classes whose
 * only content is their EVENT_KEY. Publishers and observers must use the same key string to meet
 * on a channel.
 */
package room

import com.melnolia.channel.api.data.ChatRoomStatus
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveTextMessage

// Keys and payload types of the room channels that RoomManager opens on LiveEventBus.

const val EVENT_KEY_IS_STREAMING = "room_is_streaming"
const val EVENT_KEY_ROOM_SETTING_CHANGED = "room_setting_changed"
const val EVENT_KEY_CURRENT_USER = "room_current_user"
const val EVENT_KEY_CHAT_MESSAGE = "room_chat_message"
const val EVENT_KEY_USER_UPDATED = "room_user_updated"
const val EVENT_KEY_ROOM_MESSAGE = "room_message"
const val EVENT_KEY_ROOM_SESSION_STATE = "room_session_state"

typealias ChatMessage = LiveTextMessage
typealias RoomMessage = AbsLiveMessage
typealias RoomSessionState = ChatRoomStatus

/**
 * These classes hold no data; the EVENT_KEY in their companion is all they provide.
 */
class AnchorPermissionEvent {
    companion object {
        const val EVENT_KEY = "room_anchor_permission"
    }
}

class AnchorApplyEvent {
    companion object {
        const val EVENT_KEY = "room_anchor_apply"
    }
}

class AudienceApplyEvent {
    companion object {
        const val EVENT_KEY = "room_audience_apply"
    }
}

class SeatEvent {
    companion object {
        const val EVENT_KEY = "room_seat_event"
    }
}
