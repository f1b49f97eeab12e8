/*
 * Holds fan club status in five nullable properties with no defaults, so every direct construction
 * must pass all five.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class FansClubInfo(
    val isLit: Boolean?,
    val isJoined: Boolean?,
    val name: String?,
    val grade: Int?,
    val memberCount: Int?
) : Parcelable
