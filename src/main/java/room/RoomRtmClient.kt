/*
 * Connects a room to one RTM channel and turns its text messages into typed room messages.
 * joinChannel creates the channel through RtmManager, stores it with the caller's listener, and
 * joins with a callback that forwards events to the inner RtmListener. Incoming text is parsed on
 * an IO thread: messageParser reads the JSON "type" field, picks the matching message class and
 * decodes it with Moshi, and the result is posted to the listener on the main thread. sendMessage
 * and leaveChannel both work on the stored channel, so joinChannel has to come first; before that,
 * or after leaving, sends fail at once.
 */
package room

import app.common.MoshiHelper
import app.live.LiveEventType
import app.logging.Logger
import app.rtm.RtmChannelManager
import app.rtm.RtmManager
import com.melnolia.channel.message.RoomActiveSeatMessage
import com.melnolia.channel.message.RoomBanInputMessage
import com.melnolia.channel.message.RoomBanMicMessage
import com.melnolia.channel.message.RoomChangeSeatMessage
import com.melnolia.channel.message.RoomClearHeartValueMessage
import com.melnolia.channel.message.RoomCloseMicMessage
import com.melnolia.channel.message.RoomClosePublicScreenMessage
import com.melnolia.channel.message.RoomDiamondsMessage
import com.melnolia.channel.message.RoomEditRoomNameMessage
import com.melnolia.channel.message.RoomEditRoomNoticeMessage
import com.melnolia.channel.message.RoomHeartValueMessage
import com.melnolia.channel.message.RoomLeaveSeatMessage
import com.melnolia.channel.message.RoomLockSeatMessage
import com.melnolia.channel.message.RoomOnlineCountMessage
import com.melnolia.channel.message.RoomOpenMicMessage
import com.melnolia.channel.message.RoomOpenPublicScreenMessage
import com.melnolia.channel.message.RoomSeatEmojiMessage
import com.melnolia.channel.message.RoomShieldUserMessage
import com.melnolia.channel.message.RoomUnBanInputMessage
import com.melnolia.channel.message.RoomUnBanMicMessage
import com.melnolia.channel.message.RoomUnLockSeatMessage
import com.melnolia.channel.message.RoomUserRankChangeMessage
import com.melnolia.channel.message.RoomUserRankMessage
import com.melnolia.mate.rtm.message.AbsLiveMessage
import app.event.ChannelEventListener
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import app.thread.MainThreadDispatcher
import kotlin.coroutines.EmptyCoroutineContext

class RoomRtmClient {

    /**
     * A single instance for the client's lifetime; every join callback forwards received messages
     * and the join outcome to it.
     */
    private val rtmListener = RtmListener()
    /**
     * Set by joinChannel and cleared by leaveChannel; while it is null, sendMessage reports
     * failure without sending.
     */
    private var channelClient : RtmChannelManager? = null
    /**
     * The main-thread block reads this field when it runs, not when it is posted, so a message
     * still queued after leaveChannel has cleared it is dropped.
     */
    private var listener: LiveMessageListener? = null

    private inner class RtmListener : ChannelEventListener {

        override fun onMessageReceived(rtmMsg: RtmMessage, fromMember: RtmChannelMember) {
            Logger.info("tag_room", "rtm onMessageReceived rtmMsg=${rtmMsg.text}, fromMember=${describeMember(fromMember)}")

            // Parse off the main thread, then deliver the message on the main thread
            val workerThread = Dispatchers.IO
            // The block runs on a worker thread with no coroutine scope, which keeps JSON parsing
            // off the thread that delivered the RTM callback.
            workerThread.dispatch(EmptyCoroutineContext) {
                // A null result covers blank text, an unknown type and a decode error alike, since
                // messageParser and fromJson both return null instead of throwing.
                val msg = AbsLiveMessage.fromJson(rtmMsg.text, ::messageParser)
                if (msg != null) {
                    // Only successfully parsed messages reach the listener; failures stop at the
                    // warning below.
                    MainThreadDispatcher.post { listener?.onMessage(msg) }
                } else {
                    Logger.warn("tag_room", "message parse fail: message=${rtmMsg.text}")
                }
            }
        }
    }

    /**
     * The listener is replaced before the join starts, so a parsed message still pending from
     * earlier is delivered to the new listener; with the default null, messages are parsed and
     * then dropped.
     */
    fun joinChannel(channelId: String, listener: LiveMessageListener? = null,
                    success: (()->Unit)? = null, fail: (()->Unit)? = null) {
        this.listener = listener
        Logger.info("tag_room", "rtm joinChannel start: channelId=${channelId}")
        val client = RtmManager.createChannel(channelId)
        channelClient = client
        // Each callback logs, forwards to rtmListener, and only then runs the caller's success or
        // fail lambda.
        client.join(object : ChannelEventListener {
            override fun onMessageReceived(rtmMsg: RtmMessage, fromMember: RtmChannelMember) {
                rtmListener.onMessageReceived(rtmMsg, fromMember)
            }

            override fun onJoinSuccess(channelId: String) {
                Logger.info("tag_room", "rtm onJoinChannelSuccess channelId=${channelId}")
                rtmListener.onJoinSuccess(channelId)
                success?.invoke()
            }

            override fun onJoinFailure(channelId: String, err: ErrorInfo) {
                Logger.info("tag_room", "rtm onJoinChannelFail channelId=${channelId}, err=${err}")
                rtmListener.onJoinFailure(channelId, err)
                fail?.invoke()
            }
        })
    }

    /**
     * Both fields are cleared at once rather than in the leave callback, so a send made while the
     * leave is still in progress already fails; the leave result is only logged.
     */
    fun leaveChannel() {
        listener = null
        channelClient?.let {
            Logger.info("tag_room", "rtm leaveChannel start: channelId=${it.channelId}")
            it.leave(object : ChannelEventListener {
                override fun onLeaveSuccess(channelId: String) {
                    Logger.info("tag_room", "rtm onLeaveChannelSuccess channelId=${channelId}")
                }

                override fun onLeaveFailure(channelId: String, err: ErrorInfo) {
                    Logger.info("tag_room", "rtm onLeaveChannelFail channelId=${channelId}, err=${err}")
                }
            })
        }
        channelClient = null
    }

    /**
     * Decodes a message in two passes: JSONObject reads only "type", and the full text is then
     * decoded by Moshi into the class paired with that type. For example, text whose type equals
     * LiveEventType.HeartValue.type becomes a RoomHeartValueMessage.
     */
    private fun messageParser(json: String?): AbsLiveMessage? {
        if (json == null || json.isEmpty()) {
            Logger.warning("RoomRtmClient messageParser fail: json is empty")
            return null
        }
        // Malformed JSON makes the JSONObject constructor throw; that is caught below and logged,
        // and null is returned.
        try {
            // optString returns an empty string when "type" is missing, and that value goes
            // through the same comparisons as any other.
            val type = JSONObject(json).optString("type")
            return if (type == LiveEventType.EditRoomName.type) {
                fromJson<RoomEditRoomNameMessage>(json)
            } else if (type == LiveEventType.EditRoomNotice.type) {
                fromJson<RoomEditRoomNoticeMessage>(json)
            } else if (type == LiveEventType.SeatEmoji.type) {
                fromJson<RoomSeatEmojiMessage>(json)
            } else if (type == LiveEventType.ActiveSeat.type) {
                fromJson<RoomActiveSeatMessage>(json)
            } else if (type == LiveEventType.ChangeSeat.type) {
                fromJson<RoomChangeSeatMessage>(json)
            } else if (type == LiveEventType.LeaveSeat.type) {
                fromJson<RoomLeaveSeatMessage>(json)
            } else if (type == LiveEventType.LockSeat.type) {
                fromJson<RoomLockSeatMessage>(json)
            } else if (type == LiveEventType.UnLockSeat.type) {
                fromJson<RoomUnLockSeatMessage>(json)
            } else if (type == LiveEventType.BanInput.type) {
                fromJson<RoomBanInputMessage>(json)
            } else if (type == LiveEventType.UnBanInput.type) {
                fromJson<RoomUnBanInputMessage>(json)
            } else if (type == LiveEventType.OpenMic.type) {
                fromJson<RoomOpenMicMessage>(json)
            } else if (type == LiveEventType.CloseMic.type) {
                fromJson<RoomCloseMicMessage>(json)
            } else if (type == LiveEventType.BanMic.type) {
                fromJson<RoomBanMicMessage>(json)
            } else if (type == LiveEventType.UnBanMic.type) {
                fromJson<RoomUnBanMicMessage>(json)
            } else if (type == LiveEventType.ShieldUser.type) {
                fromJson<RoomShieldUserMessage>(json)
            } else if (type == LiveEventType.OpenPublicScreen.type) {
                fromJson<RoomOpenPublicScreenMessage>(json)
            } else if (type == LiveEventType.ClosePublicScreen.type) {
                fromJson<RoomClosePublicScreenMessage>(json)
            } else if (type == LiveEventType.RoomDiamonds.type) {
                fromJson<RoomDiamondsMessage>(json)
            } else if (type == LiveEventType.RoomOnlineCount.type) {
                fromJson<RoomOnlineCountMessage>(json)
            } else if (type == LiveEventType.RoomUserRank.type) {
                fromJson<RoomUserRankMessage>(json)
            } else if (type == LiveEventType.RoomUserRankChange.type) {
                fromJson<RoomUserRankChangeMessage>(json)
            } else if (type == LiveEventType.HeartValue.type) {
                fromJson<RoomHeartValueMessage>(json)
            }
            else if (type == LiveEventType.ClearHeartValue.type) {
                fromJson<RoomClearHeartValueMessage>(json)
            } else {
                // An unrecognised type gives null with no log here; the caller's "message parse
                // fail" warning records it.
                null
            }
        } catch (e: Exception) {
            Logger.warnException("tag_room", "RoomRtmClient messageParser fail", e)
        }
        return null
    }

    // Blank input or a parse error yields null
    private inline fun <reified T> fromJson(json: String?): T? {
        if (json == null || json.isBlank()) {
            return null
        }
        return try {
            // Because T is reified, T::class.java picks the Moshi adapter for the class named at
            // each call site in messageParser.
            MoshiHelper.getMoshi().adapter(T::class.java).fromJson(json)
        } catch (e: Exception) {
            Logger.errorException("JsonUtil", "fromJson parse failed!!!", e)
            null
        }
    }

    /**
     * On success or failure the message is logged through toLogString, and the
     * caller's callback runs afterwards.
     */
    fun <T : AbsLiveMessage> sendMessage(message: T, success:(()->Unit)? = null, fail:((ErrorInfo)->Unit)? = null) {
        // Copying the field into a local means the null check and the send use the same channel
        // even if leaveChannel clears the field between them.
        val client = channelClient
        if (client != null) {
            client.sendMessage(message, {
                Logger.info("tag_room", "rtm sendMessage success: message=${message.toLogString()}")
                success?.invoke()
            }, {
                Logger.info("tag_room", "rtm sendMessage fail: message=${message.toLogString()}, errorInfo=${it}")
                fail?.invoke(it)
            })
        } else {
            Logger.error("tag_room", "rtm sendMessage fail: channelClient is null, message=${message.toLogString()}")
            // With no channel, a locally built ErrorInfo with code -1 is handed to fail before
            // sendMessage returns.
            fail?.invoke(ErrorInfo(-1))
        }
    }

    /**
     * Used only to build the log line for received messages.
     */
    private fun describeMember(member: RtmChannelMember): String {
        return "RtmChannelMember: channelId=${member.channelId}, userId=${member.userId}"
    }
}
