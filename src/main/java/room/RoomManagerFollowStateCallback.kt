package room

import app.follow.UserFollowStatusChangeEvent
import app.logging.Logger
import app.user.RoomRole
import app.user.isRole
import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 成功关注接收类
 * @param targetUser 要被关注/取消关注的用户
 * @param followState 目标关注状态
 * @param onSuccess 成功回调
 */
internal class RoomManagerFollowStateCallback(
    private val targetUser: RoomUser,
    private val followState: Int,
    private val onSuccess: ((String) -> Unit)?
) : (String) -> Unit {

    override fun invoke(message: String) {
        Logger.info("tag_room", "followState success: targetUser=${targetUser.let { it.toLogString() }}, state=${followState}")
        onSuccess?.invoke(message)
        // A follow message is sent only when following (state 1) at least a common anchor as a common user,
        // and hasFollowHistory is exactly false; null skips it.
        if (followState == 1 && targetUser.role isRole RoomRole.CommonAnchor
            && RoomManager.currentUser?.role == RoomRole.CommonUser && targetUser.hasFollowHistory == false) {
            RoomManager.sendFollow()
        }
        // Posted after onSuccess, for every follow state.
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).post(
            UserFollowStatusChangeEvent(targetUser.userId, followState)
        )
    }
}
