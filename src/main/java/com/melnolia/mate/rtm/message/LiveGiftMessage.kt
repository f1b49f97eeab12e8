/*
 * A live gift event carrying the sender, an optional target-user list (null by default) and the
 * gift, tagged LiveEventType.LiveGift.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.GiftForMessage
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class LiveGiftMessage(
    sender: MessageSender?,
    val targetUsers: List<GiftSender>? = null, val gift: GiftForMessage?
) :
        AbsLiveMessage(sender, LiveEventType.LiveGift)
