/*
 * Extension functions convert account, media and moment models into AuthorInfo, ImageInfo and
 * MediaInfo; toMediaInfo reuses the other two.
 */
package app.moment2

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import com.belvabex.fizz.media.AuthorInfo
import com.belvabex.fizz.media.ImageInfo
import com.belvabex.fizz.media.MediaInfo
import player.MediaType

fun UserInfo.toAuthorInfo(): AuthorInfo {
    // A null user id, account id or avatar becomes an empty string or 0L.
    return AuthorInfo(
        userId ?: "",
        accountId ?: 0L,
        avatarUrl ?: "",
        nickNameEx
    )
}

fun UgcMediaInfo.toImageInfo(): ImageInfo {
    return ImageInfo(
        url, width, height
    )
}

fun MomentInfo.toMediaInfo(): MediaInfo {
    // The entry is always typed Video at position 0; without a video, the URL is empty, duration
    // is 0 and size is null.
    return MediaInfo(
        momentId,
        MediaType.Video,
        video?.url ?: "",
        cover?.toImageInfo(),
        authorInfo = user.toAuthorInfo(),
        durationMs = video?.getDurationMs() ?: 0L,
        position = 0L,
        width = video?.width,
        height = video?.height
    )
}
