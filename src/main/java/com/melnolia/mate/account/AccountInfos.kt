/*
 * Holds six nullable account fields, each defaulting to null, that Moshi reads from JSON and that
 * can be written to a Parcel.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class AccountInfos(
    val accountId: String? = null,
    val accountIdIcon: String? = null,
    val accountIdType: Int? = null,
    val gender: Int? = null,
    val avatarUrl: String? = null,
    val nickName: String? = null,
) : Parcelable
