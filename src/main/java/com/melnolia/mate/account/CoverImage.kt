/*
 * Holds one cover image record. All five properties default to null, so partial JSON still builds
 * an instance, and the class can be parcelled.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class CoverImage(
    val id: Int? = null,
    val userId: String? = null,
    val orderNum: Int? = null,
    val imageUrl: String? = null,
    val name: String? = null
) : Parcelable
