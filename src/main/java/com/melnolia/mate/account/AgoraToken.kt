/*
 * Carries three nullable token strings without defaults, read from JSON by Moshi and writable to a
 * Parcel.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class AgoraToken(val token: String?, val rtcToken: String?, val rtmToken: String?) : Parcelable {
}
