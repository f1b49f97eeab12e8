/*
 * Callbacks for taps on a feed item's tags, media and author avatar, and for long presses on its
 * media.
 */
package app.feed.callback

import app.tracking2.PageSource
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.ui.feed.adapter.holder.AbsMediaViewHolder
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo

interface FeedActionListener {

    fun onTagClick(tag: String)
    fun onMediaClick(item: AbsMediaViewHolder, info: FeedDetailInfo)
    /**
     * Callers may pass a null pageSource.
     */
    fun onUserAvatarClick(authorInfo: UserInfo, pageSource: PageSource?)
    fun onMediaLongClick(item: AbsMediaViewHolder, info: FeedDetailInfo)

}
