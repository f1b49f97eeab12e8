/*
 * Shows online users with their noble badge in a RecyclerView, diffed by ListAdapter with items
 * matched on userId. Each NobleViewHolder gets one click listener when created, which looks up its
 * current row and passes the position and item to onItemClick. onBindViewHolder then fills the row
 * through NobleViewHolder.bind.
 */
package com.melnolia.mate.live.dialog.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.scope2.viewInflater
import com.dalsato.soda.utils.getItemAt
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemOnlineNobleBinding
import app.click.DebouncedClickListener

internal class NobleAdapter :
    ListAdapter<UserOnline, RecyclerView.ViewHolder>(DiffCallBack()) {

    /**
     * Set by the caller. While it is null, clicks do nothing. It receives the adapter position and
     * the item at that position when the click happens.
     */
    var onItemClick: ((Int, UserOnline) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = NobleViewHolder(ItemOnlineNobleBinding.inflate(parent.viewInflater, parent, false))
        holder.binding.root.setOnClickListener(DebouncedClickListener {
            // The position is read when the click happens, not when the holder is created, because
            // the holder is reused across rows. A null result from getItemAt skips the callback.
            val bindingAdapterPosition = holder.bindingAdapterPosition
            getItemAt(bindingAdapterPosition)?.let {
                onItemClick?.invoke(bindingAdapterPosition, it)
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NobleViewHolder) {
            holder.bind(getItem(position))
        }
    }

    internal class DiffCallBack : DiffUtil.ItemCallback<UserOnline>() {
        override fun areItemsTheSame(oldItem: UserOnline, newItem: UserOnline): Boolean {
            return oldItem.userId == newItem.userId
        }

        /**
         * Only the fields this row shows are compared: avatar, nickname and noble info. Any other
         * change to UserOnline does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: UserOnline, newItem: UserOnline): Boolean {
            return oldItem.userId == newItem.userId &&
                    oldItem.avatarUrl == newItem.avatarUrl &&
                    oldItem.nickName == newItem.nickName &&
                    oldItem.specialEffects?.nobleInfo == newItem.specialEffects?.nobleInfo
        }
    }

}
