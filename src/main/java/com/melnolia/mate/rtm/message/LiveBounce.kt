package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * 排麻弹窗
 *
 */
@JsonClass(generateAdapter = true)
@Keep
data class LiveBounce(

    val context: String?,
    val textI18N: TextI18N?,

    val time: Int
)
