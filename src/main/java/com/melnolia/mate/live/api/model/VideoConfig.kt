package com.melnolia.mate.live.api.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 直播间参数
 *
 * @property fps 视频帧率
 * @property height 视频高
 * @property width 视频宽
 *
 */
@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class VideoConfig(
    val fps: Int? = null,
    val height: Int? = null,
    val width: Int? = null
) : Parcelable
