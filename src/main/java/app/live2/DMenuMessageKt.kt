/*
 * Builds a DMenuForMessage from a DMenu plus userType; gift name, icon, effects and mp4Url are
 * null when mtGiftVO is null.
 */
package app.live2

import com.melnolia.mate.live.api.model.DMenu
import com.melnolia.mate.rtm.DMenuForMessage

fun DMenu.toDMenuForMessage(userType: Int?) =
    DMenuForMessage(
        mtGiftVO?.giftName,
        mtGiftVO?.iconUrl,
        mtGiftVO?.effects,
        title,
        serialNo,
        giftNum,
        userType,
        mtGiftVO?.mp4Url,
    )
