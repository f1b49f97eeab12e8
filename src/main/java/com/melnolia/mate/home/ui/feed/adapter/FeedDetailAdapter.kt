/*
 * Backs a RecyclerView of feed detail posts: it keeps its own list of FeedDetailInfo, picks an
 * audio, video or default holder from each item's view type, and forwards bind, payload, attach,
 * detach and recycle events to holders that extend AbsBaseViewHolder. The three listeners and the
 * selection filter are copied into each media holder only when it is created, so they should be
 * set before the list first lays out; later setter calls do not reach holders already created.
 * Follow-status changes are sent as the payloadAuthor partial update.
 */
package com.melnolia.mate.home.ui.feed.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.feed.callback.FeedActionListener
import app.feed.callback.FeedItemListener
import app.feed.callback.RecyclerItemListener
import com.melnolia.mate.home.ui.feed.adapter.holder.AbsBaseViewHolder
import com.melnolia.mate.home.ui.feed.adapter.holder.DefaultViewHolder
import com.melnolia.mate.home.ui.feed.adapter.holder.MediaAudioItemHolder
import com.melnolia.mate.home.ui.feed.adapter.holder.MediaVideoItemHolder
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo

/**
 * Needed because setItems redraws the whole list with notifyDataSetChanged.
 */
@SuppressLint("NotifyDataSetChanged")
class FeedDetailAdapter(val lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val payloadAuthor = "payload_author"
        const val payloadLiveGuide = "payload_live_guide"
    }

    /**
     * Owned by the adapter; setItems copies the caller's elements into it instead of keeping the
     * caller's list.
     */
    private val items: MutableList<FeedDetailInfo> = ArrayList()

    private var recyclerView: RecyclerView? = null

    private var playerListener: RecyclerItemListener? = null

    private var itemListener: FeedActionListener? = null

    private var mediaListener: FeedItemListener? = null

    /**
     * Takes a post id; handed to audio holders as startPlayCondition and to video holders as
     * autoStartCallback, and null leaves those fields null.
     */
    private var selectionFilter: ((postId: Long) -> Boolean)? = null

    fun addItem(item: FeedDetailInfo) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun addItems(dataList: List<FeedDetailInfo>) {
        items.addAll(dataList)
        // The start index is the size after adding minus the added count: 3 items plus 2 new gives
        // size 5, so rows 3 and 4 are announced.
        notifyItemRangeInserted(items.size - dataList.size, dataList.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position binds nothing, and holders that do not extend AbsBaseViewHolder
        // are never bound.
        val info = getItem(position) ?: return
        if (holder is AbsBaseViewHolder) {
            holder.bind(info)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            FeedDetailInfo.ViewType.Audio.value -> {
                holder = MediaAudioItemHolder(lifecycleOwner,parent).apply {
                    recyclerItemListener = playerListener
                    feedActionListener = itemListener
                    feedItemListener = mediaListener
                    startPlayCondition = selectionFilter
                }
            }

            FeedDetailInfo.ViewType.Video.value -> {
                holder = MediaVideoItemHolder(lifecycleOwner,parent).apply {
                    recyclerItemListener = playerListener
                    feedActionListener = itemListener
                    feedItemListener = mediaListener
                    autoStartCallback = selectionFilter
                }
            }

            else -> {
                holder = DefaultViewHolder(parent)
            }
        }
        // Runs once per holder, after the listeners are assigned above, so a subclass can use them
        // during setup.
        if (holder is AbsBaseViewHolder) {
            holder.onCreated()
        }
        return holder
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is AbsBaseViewHolder) {
            holder.onViewAttachedToWindow()
        }
    }

    /**
     * The base holder unselects a selected page here.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is AbsBaseViewHolder) {
            holder.onViewDetachedFromWindow()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AbsBaseViewHolder) {
            holder.onRecycled()
        }
    }

    fun setItems(list: List<FeedDetailInfo>?) {
        // A null list just empties the adapter.
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Checks every item, so all posts by the same author are updated. When authorUserInfo is null
     * the comparison never equals status, so the row is still notified though nothing is stored.
     * Before onAttachedToRecyclerView has run, the data changes but no notification is sent.
     */
    fun updateFollowStatus(userId: String, status: Int) {
        items.forEachIndexed { index, item ->
            if (item.author.userId == userId) {
                if (item.authorUserInfo?.followStatus != status) {
                    item.authorUserInfo?.followStatus = status
                    // Refresh the row whether or not it is bound, so cached holders are updated too
                    if (recyclerView != null)
                        notifyItemChanged(index, payloadAuthor)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Each payload is passed to bindPayload in turn. An empty payload list falls back to a
        // full bind.
        payloads.takeIf { it.isNotEmpty() }?.forEach { payload ->
            getItem(position)?.let { item ->
                if (holder is AbsBaseViewHolder) {
                    holder.bindPayload(item, payload)
                }
            }
        } ?: run {
            onBindViewHolder(holder, position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Used only as the attached check in updateFollowStatus.
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returns 0 for an out-of-range position or an item without a view type;
        // onCreateViewHolder gives every value other than Audio's and Video's a DefaultViewHolder.
        return getItem(position)?.viewType?.value ?: 0
    }

    fun getItem(position: Int): FeedDetailInfo? {
        return items.getOrNull(position)
    }

    fun getMediaListener(): FeedItemListener? {
        return mediaListener
    }

    fun getPlayerListener(): RecyclerItemListener? {
        return playerListener
    }

    fun getItemListener(): FeedActionListener? {
        return itemListener
    }

    fun getSelectionFilter(): ((postId: Long) -> Boolean)? {
        return selectionFilter
    }


    fun setPlayerListener(listener: RecyclerItemListener?) {
        playerListener = listener
    }

    fun setItemListener(listener: FeedActionListener?) {
        itemListener = listener
    }

    fun setMediaListener(listener: FeedItemListener?) {
        mediaListener = listener
    }

    fun setSelectionFilter(filter: ((postId: Long) -> Boolean)?) {
        selectionFilter = filter
    }
}
