/*
 * Wraps the nullable list of GameConfig entries held under the JSON key vos.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class GameConfigResult(val vos: List<GameConfig>?)
