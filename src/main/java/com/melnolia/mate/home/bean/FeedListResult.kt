/*
 * Models the home feed response, which Moshi's generated adapters parse into a list of FeedDetail
 * items. Each item carries a category string and optional payloads: live rooms, party rooms, UGC
 * posts and album content. itemType turns the category, plus a few fields that Moshi skips, into a
 * FeedItemType for the home list. Fields marked with Json ignore are never read from or written to
 * JSON, so code has to set them after parsing. Getters derived from second-based fields convert
 * those values to milliseconds or percentages.
 */
package com.melnolia.mate.home.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.NumberFormatter
import app.common.TimeUtils
import app.feed.HeaderResult
import app.feed.LiveContentType
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
data class FeedListResult(
        val list: List<FeedDetail>? = null
) {
    /**
     * Rows that carry headerResult, watchingEpisodes or hotAlbumsTitle can only come from code,
     * because Moshi skips those fields. Such rows normally leave cate null, which is what itemType
     * relies on to detect them.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class FeedDetail(
            val author: UserInfo? = null,
            /**
             * [LiveContentType]
             */
            val cate: String? = null,
            val coverImg: UgcMediaInfo? = null,
            val detailId: Long? = null,
            val partyLive: PartyLive? = null,
            val displayCount: Int? = null,
            val recommendId: String? = null,
            val title: String? = null,
            val rank: FeedRank? = null,
            val ugcContent: UgcContent? = null,
            @Json(name = "shortEpisodes")
            val albumContent: AlbumContent? = null,
            val uniqueId: String? = null,
            val videoLive: FeedLiveInfo? = null,
            val voiceLive: FeedLiveInfo? = null,

            /**
             * Home特殊属性，知道下列字段能让Home界面展示特殊效果
             */
            @Json(ignore = true)
            val headerResult: HeaderResult? = null,
            @Json(ignore = true)
            val watchingEpisodes: List<EpisodeContent>? = null,
            @Json(ignore = true)
            val hotAlbumsTitle: String? = null,

            var exposureEventId: String? = ""   /*曝光事件id*/
    ) {
        /**
         * Checks run in order and compare strings with LiveContentType values. When cate is null,
         * headerResult wins over watchingEpisodes, which wins over hotAlbumsTitle, so a row with
         * both a header and episodes shows as BannerHeader. An unknown cate, or a null cate with
         * none of the three set, falls to Default.
         */
        val itemType: FeedItemType get() {
            return if (cate == LiveContentType.VideoLive.value) {
                FeedItemType.VideoLive
            } else if (cate == LiveContentType.VoiceLive.value) {
                FeedItemType.VoiceLive
            } else if (cate == LiveContentType.PartyLive.value) {
                FeedItemType.ChatRoom
            } else if (cate == LiveContentType.UGCContent.value) {
                FeedItemType.UGCContent
            } else if (cate == null && headerResult != null) {
                FeedItemType.BannerHeader
            } else if (cate == null && watchingEpisodes != null) {
                FeedItemType.WatchingEpisodes
            } else if (cate == null && hotAlbumsTitle != null) {
                FeedItemType.HotAlbumsTitle
            } else if (cate == LiveContentType.ShortEpisodes.value) {
                FeedItemType.ShortEpisodes
            } else {
                FeedItemType.Default
            }
        }

        /**
         * True only for the three categories that itemType maps to VideoLive, VoiceLive and
         * ChatRoom; UGC and short-episode items give false.
         */
        val isLive get() = (cate == LiveContentType.VideoLive.value) || (cate == LiveContentType.VoiceLive.value) || (cate == LiveContentType.PartyLive.value)

        /**
         * displayCount goes to NumberFormatter even when it is null, so the formatter decides the
         * text for a missing count.
         */
        val playCountExt: String
            get() = NumberFormatter.formatCount(displayCount)
    }

    /**
     * value gives each type a distinct integer from 0 to 8.
     */
    enum class FeedItemType(val value: Int) {
        Default(0),
        VideoLive(1),
        VoiceLive(2),
        ChatRoom(3),
        UGCContent(4),

        BannerHeader(5),
        WatchingEpisodes(6),
        HotAlbumsTitle(7),
        ShortEpisodes(8);
    }

    /**
     * Both fields are non-null with no default, so the generated adapter throws if a rank object
     * lacks either one.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class FeedRank(
            val isHourRank: Boolean,
            val hourRank: Int
    )

    /**
     * Every field is nullable with a null default, so missing keys parse to null instead of
     * failing.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class PartyLive(
            val avatarImg: String? = null,
            val bannerImg: String? = null,
            val category: String? = null,
            val categoryId: String? = null,
            val channelId: String? = null,
            val channelName: String? = null,
            val giftVal: Int? = null,
            val ownerAvatarUrl: String? = null,
            val ownerId: String? = null,
            val ownerNickName: String? = null,
            val rankNo: Int? = null
    )

    @Keep
    @JsonClass(generateAdapter = true)
    data class UgcContent(
            val id: Int? = null,
            /**
             * [UgcMediaInfo.type] 可能是图片或者视频
             */
            val cover: UgcMediaInfo? = null,
            val contentImgList: List<UgcMediaInfo>? = null,
            val media: UgcMediaInfo? = null,
            val ugcType: String? = null,
            val notes: String? = null,
            val playCount: Int? = null,
            val title: String? = null
    )

    /**
     * albumId and albumName have no defaults and are non-null, so a missing or null value makes
     * parsing of the album fail. contentProgress is mutable so that watch progress can be attached
     * after parsing.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class AlbumContent(
            val albumId: Long,
            /**
             * 剧集名称
             */
            val albumName: String,
            /**
             * 剧集封面, 可能是图片或者视频
             */
            val cover: UgcMediaInfo? = null,
            val author: UserInfo? = null,
            val updateTime: String? = null,
            val createTime: String? = null,
            /**
             * 播放量
             */
            val playQty: Int? = null,
            /**
             * 剧集数量
             */
            val albumCount: Int? = null,
            /**
             * 附加字段，用于记录观看进度
             */
            var contentProgress: ContentProgress? = null) {

    }


    /**
     * contentId is required when parsing, while updateTimeMs is skipped by Moshi and stays 0 until
     * code sets it.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class ContentProgress(
            var contentId: Long, /*分集Id*/
            var lastDuration: Long? = null, /*最后一次观看推荐的时长，单位：秒*/
            @Json(ignore = true) var updateTimeMs: Long = 0L   /*更新时间*/
                                       ) {
        /**
         * A null lastDuration counts as 0; for example, 90 seconds becomes 90000 ms.
         */
        val lastDurationMs: Long
            get() = (lastDuration ?: 0) * 1000
    }

    @Keep
    @JsonClass(generateAdapter = true)
    data class EpisodeContent(
            val id: Long? = null,
            val title: String? = null,
            /**
             * 分集封面, 可能是图片或者视频
             */
            val cover: UgcMediaInfo? = null,
            /**
             * 视频媒体内容
             */
            val media: UgcMediaInfo? = null,
            /**
             * UGC 类型
             */
            val ugcType: String? = null,
            /**
             * 播放量
             */
            val playCount: Int? = null,
            /**
             * 最后一次观看推荐的时长，单位：秒
             */
            val lastDuration: Long? = null,
            /**
             * 该剧集总集数
             */

            val episodesCount: Int? = null,
            /**
             * 创作者
             */
            val author: UserInfo? = null,

            val albumId: Long? = null,
            /**
             * 剧集名称
             */
            val albumName: String? = null,
            @Json(ignore = true)
            /*不由接口返回*/ var cate: String? = null
    ) {
        /*观看进度:百分比*/
        val progress: Int
            get() {
                // Percentage of the media watched, truncated toward zero: 45 seconds of a
                // 180-second video gives 25.
                val progress = lastDuration ?: 0
                val maxProgress = media?.duration ?: 0
                // A missing or zero value on either side returns 0, which also avoids dividing by
                // zero. The result is not clamped, so a lastDuration longer than the media
                // duration gives more than 100.
                return if (progress == 0L || maxProgress == 0L) {
                    0
                } else {
                    (progress.toFloat() / maxProgress * 100).toInt()
                }
            }
        /**
         * Same conversion as in ContentProgress: a null lastDuration counts as 0, and seconds are
         * multiplied by 1000.
         */
        val lastDurationMs: Long
            get() = (lastDuration ?: 0) * 1000
    }

    /**
     * isPlay is a mutable flag skipped by Moshi; it starts false and is set only by code.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class FeedLiveInfo(
            val liveInfo: LiveInfo? = null,
            val userInfo: UserInfo? = null,
            @Json(ignore = true) var isPlay: Boolean? = false   /*是否正在播放*/
    )

    /**
     * All fields default to null, so a partial author object still parses.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class UserInfo(
            val userId: String? = null,
            val accountId: String? = null,
            val avatarUrl: String? = null,
            val nickName: String? = null,
            val lineStatusName: String? = null
    ) {
    }

    /**
     * Parcelize generates the Parcelable code, so instances can go into a Bundle or Intent.
     * LiveInfo embeds this type and relies on that too.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    @Parcelize
    data class UgcMediaInfo(
            val url: String? = null,
            val height: Int? = null,
            val width: Int? = null,

            val type: String? = null,

            /*
             * 单位：秒
             */
            val duration: Long? = null,

            val fileSize: Long? = null
                           ) : Parcelable {
        /**
         * 宽高比: >1 宽图，=1 方图，<1 长图
         */
        val aspectRatio: Float get() {
            // A missing or zero width or height makes aspectRatio return 1f, so the image is
            // treated as square.
            val width = width ?: 0
            val height = height ?: 0
            return if (width == 0 || height == 0) {
                // For 1920 by 1080 the raw ratio is about 1.7778, which NumberFormatter.roundFloat
                // reduces to two decimal places.
                1f
            } else NumberFormatter.roundFloat(width.toFloat() / height, 2)
        }

        /**
         * 视频时长格式化
         */
        val durationExt: String get() {
            // duration is in seconds and a null counts as 0; for example, 75 becomes 75000 ms
            // before the clock formatting.
            return TimeUtils.formatMillisClock((duration ?: 0) * 1000)
        }
    }

    /**
     * Parcelable like UgcMediaInfo. liveBackgrounds may be null, and its entries may also be null,
     * so callers must check both.
     */
    @JsonClass(generateAdapter = true)
    @Keep
    @Parcelize
    data class LiveInfo(
            val clientType: Int? = null,
            val coverImg: UgcMediaInfo? = null,
            val liveBackgrounds: List<UgcMediaInfo?>? = null,
            val playUrl: String? = null,
            val roomName: String? = null,
            val roomNumber: Int? = null,
            val roomPk: Boolean? = null,
            val roomTitle: String? = null,
            val roomType: Int? = null,
            val lineStatus: Int? = null
    ) : Parcelable
}
