/*
 * Immutable live room view state; freeTimeMillis starts at -1 and hasFollowHistory at null before
 * real values arrive.
 */
package live.state

import com.melnolia.mate.live.api.model.LiveRoomInfo

data class LiveClientViewState(
    val roomInfo: LiveRoomInfo? = null,
    val errorMsg: String? = null,
    val freeTimeMillis: Long = -1,
    val hasFollowHistory: Boolean? = null
)
