/*
 * Converts a video publish item into a Video MediaInfo, taking the URL, size and duration from its
 * video and the cover from its cover; a null duration becomes 0.
 */
package publish

import app.moment2.toImageInfo
import com.belvabex.fizz.media.MediaInfo
import player.MediaType

fun VideoPublishItem.toMediaInfo(): MediaInfo {
    return MediaInfo(
        mediaType = MediaType.Video,
        mediaUrl = video.url,
        cover = cover.toImageInfo(),
        durationMs = video.getDurationMs() ?: 0,
        width = video.width,
        height = video.height
    )
}
