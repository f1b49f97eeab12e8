/*
 * Wraps one RTM channel for a single channel ID. join creates and joins the channel, leave leaves
 * and releases it, and sendMessage serializes a message to JSON and sends it on the held channel.
 * The nullable channel field is the shared state: join refuses to run while it is set, and leave
 * clears it. SDK events and join or leave results are logged and then re-posted through
 * MainThreadDispatcher before they reach the ChannelEventListener. Send results are the exception;
 * they go straight to the caller's lambdas.
 */
package app.rtm

import androidx.annotation.MainThread
import app.common.GsonHelper
import app.event.ChannelEventListener
import app.logging.Logger
import app.thread.MainThreadDispatcher
import com.melnolia.mate.rtm.message.AbsLiveMessage
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RtmChannelManager(private val rtmClient: RtmClient, val channelId: String) {
  /**
   * join sets this as soon as the join request is issued, not on success. It is cleared by leave,
   * or by a failed join if it still holds that same channel.
   */
  private var channel: RtmChannel? = null
  @MainThread
  fun join(listener: ChannelEventListener? = null) {
    // A second join while a channel is held, even one still joining, reports failure with code -1
    // at once on the caller's thread.
    if (channel != null) {
      val err = ErrorInfo(-1, "already joined")
      Logger.i(TAG, "joinChannel onFailure: $channelId, $err")
      listener?.onJoinFailure(channelId, err)
      return
    }
    // Channel events are logged on the SDK's callback thread and then handed to the listener
    // through MainThreadDispatcher.
    val newChannel = rtmClient.createChannel(channelId, object : RtmChannelListener {
      override fun onMessageReceived(rtmMsg: RtmMessage, fromMember: RtmChannelMember) {
        Logger.i(TAG, "onMessageReceived: $channelId, ${rtmMsg.text}")
        MainThreadDispatcher.post {
          listener?.onMessageReceived(rtmMsg, fromMember)
        }
      }

      override fun onMemberJoined(member: RtmChannelMember) {
        Logger.i(TAG, "onMemberJoined: $channelId, ${member.userId}")
        MainThreadDispatcher.post {
          listener?.onMemberJoined(member)
        }
      }

      override fun onMemberLeft(member: RtmChannelMember) {
        Logger.i(TAG, "onMemberLeft: $channelId, ${member.userId}")
        MainThreadDispatcher.post {
          listener?.onMemberLeft(member)
        }
      }

      override fun onMemberCountUpdated(count: Int) {
        Logger.i(TAG, "onMemberCountUpdated: $channelId, $count")
        MainThreadDispatcher.post {
          listener?.onMemberCountUpdated(count)
        }
      }

      // Image and file messages are received but not passed on to the listener.
      override fun onImageMessageReceived(
        rtmImageMessage: RtmImageMessage?,
        member: RtmChannelMember?
      ) {
      }

      // Attribute updates are only logged; the listener is not told about them.
      override fun onAttributesUpdated(attributeList: List<RtmChannelAttribute>?) {
        Logger.i(TAG, "onAttributesUpdated: $channelId")
      }

      override fun onFileMessageReceived(
        rtmFileMessage: RtmFileMessage?,
        member: RtmChannelMember?
      ) {
      }
    })

    newChannel.join(object : ResultCallback<Void> {
      override fun onSuccess(v: Void?) {
        Logger.i(TAG, "joinChannel onSuccess: $channelId")
        MainThreadDispatcher.post {
          listener?.onJoinSuccess(channelId)
        }
      }

      override fun onFailure(err: ErrorInfo) {
        Logger.i(TAG, "joinChannel onFailure: $channelId, $err")
        MainThreadDispatcher.post {
          listener?.onJoinFailure(channelId, err)
          // Releases and clears only when the field still holds this channel. If leave already
          // took it, leave's own callbacks release it, and a newer channel set by a later join is
          // left untouched.
          if (channel === newChannel) {
            newChannel.release()
            channel = null
          }
        }
      }
    })
    // join is annotated @MainThread, so when the dispatcher posts to that same thread this
    // assignment runs before the posted failure handler compares against it. It also makes a
    // repeated join fail while this one is still pending.
    channel = newChannel

  }

  /**
   * Joins the channel and suspends until the join succeeds (true) or fails (false).
   */
  suspend fun joinAwait(listener: ChannelEventListener? = null): Boolean {
    // The continuation resumes from onJoinSuccess with true or from onJoinFailure with false. The
    // other channel events are only forwarded to the optional listener. When a channel is already
    // held, join calls onJoinFailure synchronously, so this returns false almost at once.
    return suspendCoroutine { continuation ->
      join(object : ChannelEventListener {
        override fun onJoinSuccess(channelId: String) {
          Logger.i(TAG, "onJoinChannelSuccess success: $channelId")
          listener?.onJoinSuccess(channelId)
          continuation.resume(true)
        }

        override fun onJoinFailure(channelId: String, err: ErrorInfo) {
          Logger.i(TAG, "onJoinChannelFail: $channelId, err=$err")
          listener?.onJoinFailure(channelId, err)
          continuation.resume(false)
        }

        override fun onMessageReceived(
          message: RtmMessage,
          fromMember: RtmChannelMember
        ) {
          listener?.onMessageReceived(message, fromMember)
        }

        override fun onMemberJoined(member: RtmChannelMember) {
          listener?.onMemberJoined(member)
        }

        override fun onMemberLeft(member: RtmChannelMember) {
          listener?.onMemberLeft(member)
        }

        override fun onMemberCountUpdated(count: Int) {
          listener?.onMemberCountUpdated(count)
        }
      })
    }
  }

  @MainThread
  fun leave(listener: ChannelEventListener? = null) {
    // This local copy lets the callbacks release the channel that was left, even after the field
    // is cleared or reassigned.
    val ch = channel
    if (ch != null) {
      ch.leave(object : ResultCallback<Void> {
        override fun onSuccess(v: Void?) {
          Logger.i(TAG, "leaveChannel onSuccess: $channelId")
          MainThreadDispatcher.post {
            // The channel is released on both success and failure, so it is not reused after any
            // leave attempt.
            ch.release()
            listener?.onLeaveSuccess(channelId)
          }
        }

        override fun onFailure(err: ErrorInfo) {
          Logger.i(TAG, "leaveChannel onFailure: $channelId, $err")
          MainThreadDispatcher.post {
            ch.release()
            listener?.onLeaveFailure(channelId, err)
          }
        }
      }
      )
      // The field is cleared right away rather than in the callbacks, so join can create a new
      // channel before the old leave has finished.
      channel = null
    } else {
      val err = ErrorInfo(-1, "rtmChannel is not join")
      Logger.i(TAG, "leaveChannel onFailure: $channelId, $err")
      listener?.onLeaveFailure(channelId, err)
    }
  }

  fun <T : AbsLiveMessage> sendMessage(
    message: T,
    onSuccess: () -> Unit = {},
    onError: (ErrorInfo) -> Unit = {}
  ) {
    // Null or empty JSON from serialization is reported through onError with code -1, and nothing
    // is sent.
    val json = GsonHelper.toJson(message)
    if (json.isNullOrEmpty()) {
      val err = ErrorInfo(-1, "message is empty")
      Logger.e(TAG, "sendMessage fail: $err")
      onError(err)
      return
    }

    // The message is built before the channel check; if no channel is held, it is dropped and
    // onError receives code -1.
    val rtmMessage = rtmClient.createMessage(json)
    val ch = channel
    if (ch != null) {
      // The send result reaches the caller on whatever thread the SDK uses for callbacks; unlike
      // join and leave, it is not re-posted through MainThreadDispatcher.
      ch.sendMessage(rtmMessage, SendMessageCallback(json, onSuccess, onError))
    } else {
      val err = ErrorInfo(-1, "rtmChannel is not join")
      Logger.e(TAG, "sendMessage onFailure: $err, $json")
      onError(err)
    }
  }

  /**
   * Adapts the SDK's result callback to the caller's lambdas and keeps the JSON text for the log
   * lines.
   */
  private class SendMessageCallback(
    private val text: String,
    private val onSent: () -> Unit,
    private val onFailed: (ErrorInfo) -> Unit
  ) : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
      Logger.e(TAG, "sendMessage onSuccess: $text")
      onSent()
    }

    override fun onFailure(err: ErrorInfo) {
      Logger.e(TAG, "sendMessage onFailure: $err, $text")
      onFailed(err)
    }
  }

  companion object {
    private const val TAG = "rtm.channel"
  }
}
