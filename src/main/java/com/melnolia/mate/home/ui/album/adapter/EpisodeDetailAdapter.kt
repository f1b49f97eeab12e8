package com.melnolia.mate.home.ui.album.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import com.melnolia.mate.home.ui.feed.adapter.holder.MediaEpisodeItemHolder
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo

@SuppressLint("NotifyDataSetChanged")
class EpisodeDetailAdapter(
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<MediaEpisodeItemHolder>() {

    /**
     * Notify the UI that only the author has changed.
     */
    companion object {
        const val PAYLOAD_AUTHOR = "payload_author"
    }

    /**
     * This is set in onAttachedToRecyclerView.
     */
    private var recyclerView: RecyclerView? = null
    private val items = mutableListOf<FeedDetailInfo>()

    var playbackListener: RecyclerItemListener? = null
    var statusListener: FeedActionListener? = null
    var videoListener: FeedItemListener? = null

    var retryAction: (() -> Unit)? = null
    var filterPredicate: ((Long) -> Boolean)? = null

    override fun onViewRecycled(holder: MediaEpisodeItemHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    /**
     * Replaces the entire data list.
     */
    fun replaceItems(list: List<FeedDetailInfo>?) {
        // A null or empty list leaves the adapter empty, and the whole list is redrawn.
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Finds items posted by [userId] within the current list and updates their follow status.
     */
    fun updateFollowStatus(userId: String, followStatus: Int) {
        items.forEachIndexed { index, itemInfo ->
            if (itemInfo.author.userId == userId) {
                // Items whose follow status is already up to date are skipped.
                if (itemInfo.authorUserInfo?.followStatus != followStatus) {
                    itemInfo.authorUserInfo?.followStatus = followStatus
                    // The payload is sent for every such row, so a holder kept in the view cache
                    // off screen is rebound too instead of coming back with the old status.
                    notifyItemChanged(index, PAYLOAD_AUTHOR)
                }
            }
        }
    }

    /**
     * Appends a new collection of data, placing the new items at the beginning of the list.
     */
    fun prependItems(items: List<FeedDetailInfo>) {
        this.items.addAll(0, items)
        // Every existing row shifts down by items.size.
        notifyItemRangeInserted(0, items.size)
    }

    /**
     * Appends a new collection of data, placing the new items at the end of the list.
     */
    fun appendItems(items: List<FeedDetailInfo>) {
        this.items.addAll(items)
        // The range starts at the old size. For example, 10 existing items plus 3 new ones gives
        // positions 10 to 12.
        notifyItemRangeInserted(this.items.size - items.size, items.size)
    }

    override fun onBindViewHolder(holder: MediaEpisodeItemHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onBindViewHolder(
        holder: MediaEpisodeItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each payload is forwarded in turn, and they replace the full bind. An empty payload
        // list falls back to a full bind.
        if (payloads.getOrNull(0) != null) {
            getItem(position)?.let {
                payloads.forEach { payload -> holder.bindPayload(it, payload) }
            }
            return
        }
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaEpisodeItemHolder {
        // The current listener and predicate values are passed at creation. Reassigning the
        // properties later reaches only holders created afterwards.
        return MediaEpisodeItemHolder(
            lifecycleOwner,
            parent,
        ).apply {
            clickListener = playbackListener
            bindUserActionListener(statusListener)
            infoListener = videoListener
            completionCallback = retryAction
            visibilityPredicate = filterPredicate
            onCreated()
        }
    }

    override fun onViewAttachedToWindow(holder: MediaEpisodeItemHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: MediaEpisodeItemHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Gets a `FeedDetailInfo` object by its index in the list.
     */
    fun getItem(position: Int): FeedDetailInfo? = items.getOrNull(position)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }
}
