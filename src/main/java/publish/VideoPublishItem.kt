/*
 * A publish entry of Video type that holds a video and its cover media, plus two mutable URL
 * fields that default to null; toString prints all four values.
 */
package publish

import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo

class VideoPublishItem(
    val video: UgcMediaInfo,
    val cover: UgcMediaInfo,
    var videoUrl: String? = null,
    var coverUrl: String? = null,
) : PublishItem(PublishItemType.Video) {

    override fun toString(): String {
        return "VideoPublishItem{video=$video, cover=$cover, videoUrl=$videoUrl, coverUrl=$coverUrl}"
    }
}
