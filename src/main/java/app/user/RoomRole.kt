package app.user

import android.graphics.Color
import app.common.ResourceUtils
import com.melnolia.channel.R

/**
 * A member's role in a voice room, read from RoomUser.roleCode. Declared from the lowest to the
 * highest, as isAtLeast and isAtMost compare by ordinal.
 */
enum class RoomRole(val code: String, private val textRes: Int, val textColor: Int, val bgColor: Int) {
    CommonUser("common_user", 0, Color.WHITE, Color.TRANSPARENT),
    CommonAnchor("common_anchor", 0, Color.WHITE, Color.TRANSPARENT),
    Admin("admin", R.string.channel_text_admin, Color.WHITE, Color.parseColor("#3D7BFA")),
    SuperAdmin("super_admin", R.string.channel_text_super_admin, Color.WHITE, Color.parseColor("#AB46FA")),
    Owner("owner", R.string.channel_text_room_owner, Color.WHITE, Color.parseColor("#FA7A46"));

    /** Blank for the common roles, which show no badge. */
    val text: String
        get() = if (textRes == 0) "" else ResourceUtils.getString(textRes)
}
