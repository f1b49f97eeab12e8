/*
 * Copies a FeedAuthorInfo's user id, account id, avatar url and nickname into a new AuthorInfo,
 * field for field.
 */
package app.feed2

import com.melnolia.mate.home.ui.feed.model.FeedAuthorInfo
import com.belvabex.fizz.media.AuthorInfo

/**
 * FeedAuthorInfo 转换器：将作者信息转换为 AuthorInfo
 */
fun FeedAuthorInfo.toAuthorInfo(): AuthorInfo {
    return AuthorInfo(
        userId = userId,
        accountId = accountId,
        avatarUrl = avatarUrl,
        nickName = nickName
    )
}
