/*
 * Holds a menu list plus an error message, an error code and completion flags for add and delete.
 * Every field is nullable and defaults to null.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DMenuState(
    val vos: List<DMenu>? = null,
    val err: String? = null,
    val errCode: Int? = null,
    val addMenuDone: Boolean? = null,
    val delMenuDone: Boolean? = null
)
