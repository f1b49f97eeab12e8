/*
 * Failure receiver for a follow or unfollow request: it logs the target user, requested state,
 * code and message, then forwards the code and message to the optional caller callback without
 * changing any local state.
 */
package room

import app.logging.Logger
import com.melnolia.channel.model.data.RoomUser

/**
 * 关注失败接收
 * @param targetUser 要被关注/取消关注的用户
 * @param followState 目标关注状态
 * @param onFail 关注失败回调
 */
internal class RoomManagerFollowStateFailCallback(
    private val targetUser: RoomUser,
    private val followState: Int,
    private val onFail: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "followState fail: targetUser=${targetUser.let { it.toLogString() }}, state=${followState}, code=$errorCode, message=$message")
        onFail?.invoke(errorCode, message)
    }
}
