/*
 * Wraps a required GameState as a live message whose event type is always GameState.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class GameStateMessage(
        val message: GameState
) : AbsLiveMessage(null, LiveEventType.GameState)
