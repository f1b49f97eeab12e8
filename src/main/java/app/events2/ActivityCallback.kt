/*
 * Single-method callback that takes a possibly null activity and a RoomOperate.
 */
package app.events2

import androidx.fragment.app.FragmentActivity
import app.user.RoomOperate

fun interface ActivityCallback {

    fun handle(activity: FragmentActivity?, operate: RoomOperate)
}
