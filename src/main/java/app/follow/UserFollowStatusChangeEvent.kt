/*
 * Bus event with a user's new follow status, where codes 1 and 3 count as following.
 */
package app.follow

import com.jeremyliao.liveeventbus.core.LiveEvent

data class UserFollowStatusChangeEvent(val userId: String, val followStatus: Int) : LiveEvent {
    fun isFollowing(): Boolean = followStatus == 1 || followStatus == 3
}
