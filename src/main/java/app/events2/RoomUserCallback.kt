/*
 * Functional callback that handles a RoomOperate on a RoomUser, with a non-null activity.
 */
package app.events2

import androidx.fragment.app.FragmentActivity
import app.user.RoomOperate
import com.melnolia.channel.model.data.RoomUser

fun interface RoomUserCallback {
    fun handleWithUser(activity: FragmentActivity, operate: RoomOperate, user: RoomUser)
}
