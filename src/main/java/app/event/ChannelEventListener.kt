package app.event

import io.agora.rtm.ErrorInfo
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage

/**
 * Events of one RTM channel as RtmChannelManager forwards them; every method is optional.
 */
interface ChannelEventListener {
    fun onJoinSuccess(channelId: String) {}

    fun onJoinFailure(channelId: String, err: ErrorInfo) {}

    fun onLeaveSuccess(channelId: String) {}

    fun onLeaveFailure(channelId: String, err: ErrorInfo) {}

    fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {}

    fun onMemberJoined(member: RtmChannelMember) {}

    fun onMemberLeft(member: RtmChannelMember) {}

    fun onMemberCountUpdated(count: Int) {}
}
