/*
 * Holds a moment's like state and counts. It can be sent as a Parcelable and read from JSON with
 * Moshi.
 */
package com.melnolia.mate.home.ui.moment.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@JsonClass(generateAdapter = true)
data class InteractData(
    var likeStatus: Boolean,   // 点赞状态 true：是 false：否
    var likeCount: Int,        // 点赞总数
    var giftCount: Int
) : Parcelable
