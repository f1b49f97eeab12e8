/*
 * Click and long-click callbacks for feed items, both default no-ops.
 */
package app.feed.callback

import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo

interface FeedItemListener {

    fun onFeedItemClick(item: FeedDetailInfo) {}

    fun onFeedItemLongClick(item: FeedDetailInfo) {}
}
