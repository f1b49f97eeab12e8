/*
 * Functional callback that handles a RoomOperate for a SeatInfo, where both the activity and the
 * RoomUser may be null.
 */
package app.events2

import androidx.fragment.app.FragmentActivity
import app.user.RoomOperate
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.model.data.RoomUser

fun interface SeatCallback {
    fun handleWithSeat(activity: FragmentActivity?, operate: RoomOperate, seat: SeatInfo, user: RoomUser?)
}
