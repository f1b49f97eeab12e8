/*
 * Event message carrying only an optional sender, passed up to AbsLiveMessage with the
 * LiveWishListChange type.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveWishListChangeMessage(
    sender: MessageSender?,
) : AbsLiveMessage(
    sender,
    LiveEventType.LiveWishListChange)
