/*
 * Feeds a list of moments to MomentVideoItemHolder rows. Each holder is created with the lifecycle
 * owner and both listeners, and the adapter forwards attach, detach and recycle events to it. A
 * plain bind calls holder.bind, and a bind with a payload calls bindPayload. updateFollowStatus
 * edits matching users in place and, once the adapter is attached, posts PAYLOAD_AUTHOR so that
 * only the author part is rebound. setData replaces all items at once.
 */
package com.melnolia.mate.home.ui.moment.detail.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.feed.callback.RecyclerItemListener
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import app.moment.listener.MomentItemListener

@SuppressLint("NotifyDataSetChanged")
class MomentVideoDetailAdapter(
    val lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<MomentVideoItemHolder>() {

    /**
     * Set once the adapter is attached; updateFollowStatus uses it only to check whether notifying
     * is needed yet.
     */
    private var recyclerView: RecyclerView? = null

    private val items = mutableListOf<MomentInfo>()

    /**
     * Both listeners are copied into each holder at creation, so they must be set before the first
     * rows are created. Later changes do not reach existing holders.
     */
    var listener: RecyclerItemListener? = null
    var adapterListener: MomentItemListener? = null

    override fun onBindViewHolder(holder: MomentVideoItemHolder, position: Int) {
        getItem(position)?.let(holder::bind)
    }

    override fun onBindViewHolder(
        holder: MomentVideoItemHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Only the first payload is used, even if several notifications for the same row were
        // merged.
        val payload = payloads.getOrNull(0)
        val item = if (payload != null) getItem(position) else null
        // Falls back to a full bind when there is no payload or the position is outside the list.
        if (payload == null || item == null) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindPayload(item, payload)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentVideoItemHolder {
        return MomentVideoItemHolder(lifecycleOwner, parent).apply {
            listener = this@MomentVideoDetailAdapter.listener
            adapterListener = this@MomentVideoDetailAdapter.adapterListener
            setClickListeners()
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(list: List<MomentInfo>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Every item by that user is updated, not just the first. For example, with user "u1" at
     * indexes 0 and 3 and status 0, a call with status 1 sets and notifies both rows. A repeat
     * call with 1 changes nothing, and a null status always counts as a change.
     */
    fun updateFollowStatus(userId: String, toStatus: Int) {
        items.forEachIndexed { index, holderItem ->
            if (holderItem.user.userId == userId) {
                val followStatus = holderItem.user.followStatus
                if (followStatus == null || followStatus != toStatus) {
                    holderItem.user.followStatus = toStatus
                    // Every row is notified once attached, so cached holders are rebound too. Before
                    // that, rows get the new status on their first bind, because the item is changed in place.
                    if (recyclerView != null) {
                        notifyItemChanged(index, PAYLOAD_AUTHOR)
                    }
                }
            }
        }
    }

    fun getItem(position: Int) = items.getOrNull(position)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: MomentVideoItemHolder) {
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: MomentVideoItemHolder) {
        holder.onViewDetachedFromWindow()
    }

    override fun onViewRecycled(holder: MomentVideoItemHolder) {
        // Clears the holder's state before it is reused for another item.
        holder.clearState()
    }

    companion object {
        /**
         * Keys passed through notifyItemChanged and handed on to
         * MomentVideoItemHolder.bindPayload.
         */
        const val PAYLOAD_AUTHOR = "payload_author"
        const val PAYLOAD_INTERACT = "payload_interact"
    }
}
