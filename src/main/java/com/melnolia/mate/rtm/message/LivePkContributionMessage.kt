/*
 * Declares the message wrapping an optional LivePkContributionBean, tagged
 * LiveEventType.LivePkContribution, with null passed first to AbsLiveMessage.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LivePkContributionMessage(
    val message: LivePkContributionBean? = null
) : AbsLiveMessage(
    null,
    LiveEventType.LivePkContribution
)
