/*
 * Builds a MediaInfo for a feed detail entry from whichever sub-entity it carries, UGC content or
 * a short episode. UGC is checked first, so an entry holding both maps as UGC, and its episode
 * album id is never read. Both branches turn a missing duration or position into 0, mark the
 * result as linked and turn a null view event id into an empty string; only the UGC cover may be
 * null, and then it stays null.
 */
package app.feed2

import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.belvabex.fizz.media.MediaInfo

/**
 * FeedDetailInfo MediaInfo 转换器：处理 UGC 和 shortEpisodes 子实体的差异
 */
fun FeedDetailInfo.toMediaInfo(): MediaInfo? {
    // 优先处理 UGC 内容
    ugcContent?.let { ugc ->
        return MediaInfo(
            id = detailId,
            mediaType = ugc.mediaType,
            mediaUrl = ugc.media.url,
            cover = ugc.cover?.toImageInfo(),
            title = ugc.title,
            authorInfo = author.toAuthorInfo(),
            durationMs = ugc.media.getDurationMs() ?: 0,
            position = ugc.media.position ?: 0,
            width = ugc.media.width,
            height = ugc.media.height,
            cate = cate,
            isLinked = true,
            viewEventId = viewEventId.orEmpty()
        )
    }

    // 处理短剧内容
    shortEpisodes?.let { episode ->
        return MediaInfo(
            id = detailId,
            mediaType = episode.mediaType,
            mediaUrl = episode.media.url,
            cover = episode.cover.toImageInfo(),
            title = episode.title,
            authorInfo = author.toAuthorInfo(),
            durationMs = episode.media.getDurationMs() ?: 0,
            position = episode.media.position ?: 0,
            width = episode.media.width,
            height = episode.media.height,
            cate = cate,
            albumId = episode.albumId,
            isLinked = true,
            viewEventId = viewEventId.orEmpty()
        )
    }

    // Reached only when both ugcContent and shortEpisodes are null, so callers must handle a null
    // MediaInfo.
    return null
}
