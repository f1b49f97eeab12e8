/*
 * Pairs nullable bubble background and effect URLs without defaults, read from JSON and writable
 * to a Parcel.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class Bubble(val bubbleBgUrl: String?, val bubbleEffectUrl: String?) : Parcelable {
}
