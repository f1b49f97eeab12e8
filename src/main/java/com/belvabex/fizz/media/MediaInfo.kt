/*
 * Describes one item to play: its source, display data and start position. It also has three
 * buffering fields that are set after creation. Those three are not parcelled, so they come back
 * as defaults after unparcelling.
 */
package com.belvabex.fizz.media

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import player.MediaType

/**
 * One playable item handed to the player: what to play and what the notification and statistics
 * show for it.
 */
@Parcelize
data class MediaInfo(
    val id: Long = 0L,
    val mediaType: MediaType = MediaType.Video,
    val mediaUrl: String = "",
    val cover: ImageInfo? = null,
    val title: String? = null,
    val authorInfo: AuthorInfo? = null,
    val durationMs: Long = 0L,
    // 起始播放位置
    val position: Long = 0L,
    val width: Int? = null,
    val height: Int? = null,
    val cate: String? = null,
    val albumId: Long? = null,
    // 是否关联内容（上报播放统计、显示通知）
    val isLinked: Boolean = false,
    val viewEventId: String = "",
    val isLive: Boolean = false,
    val isLoop: Boolean = false,
) : Parcelable {

    // 开始缓冲的时间（uptimeMillis）
    @IgnoredOnParcel
    var prepareStartTime: Long = 0L

    // 开始缓冲时是否有缓存
    @IgnoredOnParcel
    var hasCache: Boolean = false

    // 开始缓冲时的播放进度
    @IgnoredOnParcel
    var playProgress: Long = 0L

    /**
     * Width over height, so 1920 by 1080 gives about 1.78. A missing, zero or negative side gives
     * 0f, which callers can treat as an unknown ratio.
     */
    val aspectRatio: Float
        get() {
            val w = width ?: 0
            val h = height ?: 0
            return if (w <= 0 || h <= 0) 0f else w.toFloat() / h
        }

    /**
     * True only for linked audio; linked video never asks for a notification.
     */
    fun shouldShowNotification(): Boolean = isLinked && mediaType == MediaType.Audio
}
