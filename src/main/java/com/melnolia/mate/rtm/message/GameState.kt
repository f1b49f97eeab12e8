/*
 * Pairs a game id with an active value, both required integers.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GameState(
        val gameId: Int,
        val active: Int
)
