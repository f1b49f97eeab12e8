/*
 * Lists online users in one of two row layouts, chosen once by layoutType. The value 1 gives
 * OnlineViewHolder rows and any other value gives ContributionViewHolder rows. onCreateViewHolder
 * ignores viewType, so every row of one adapter uses the same layout. Both holder kinds get the
 * same click wiring, and onBindViewHolder picks the bind call by holder type. Items are matched on
 * userId and rebound when a displayed field changes.
 */
package com.melnolia.mate.live.dialog.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.scope2.viewInflater
import com.dalsato.soda.utils.getItemAt
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemContributionRankingBinding
import com.melnolia.mate.live.databinding.ItemOnlineBinding
import app.click.DebouncedClickListener

/**
 * Fixed at construction. Changing the layout means making a new adapter.
 */
internal class OnlineAdapter(
    val layoutType: Int
) : ListAdapter<UserOnline, RecyclerView.ViewHolder>(DiffCallBack()) {

    /**
     * Set by the caller and ignored while null. It receives the adapter position and item read
     * when the click happens.
     */
    var onItemClick: ((Int, UserOnline) -> Unit)? = null

    /**
     * Holders of any other type are left unbound. onCreateViewHolder creates only these two types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OnlineViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is ContributionViewHolder) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For example, layoutType 0 or 2 gives contribution-ranking rows for every position.
        if (layoutType == 1) {
            val holder = OnlineViewHolder(ItemOnlineBinding.inflate(parent.viewInflater, parent, false))
            holder.binding.root.setOnClickListener(DebouncedClickListener {
                // The position is read when the click happens because holders are reused across
                // rows. A null result from getItemAt skips the callback.
                val bindingAdapterPosition = holder.bindingAdapterPosition
                getItemAt(bindingAdapterPosition)?.let {
                    onItemClick?.invoke(bindingAdapterPosition, it)
                }
            })
            return holder
        } else {
            val holder = ContributionViewHolder(ItemContributionRankingBinding.inflate(parent.viewInflater, parent, false))
            // Same wiring as the online branch, so onItemClick gets the same arguments whichever
            // layout is used.
            holder.binding.root.setOnClickListener(DebouncedClickListener {
                val bindingAdapterPosition = holder.bindingAdapterPosition
                getItemAt(bindingAdapterPosition)?.let {
                    onItemClick?.invoke(bindingAdapterPosition, it)
                }
            })
            return holder
        }
    }

    internal class DiffCallBack : DiffUtil.ItemCallback<UserOnline>() {
        override fun areItemsTheSame(oldItem: UserOnline, newItem: UserOnline): Boolean {
            return oldItem.userId == newItem.userId
        }

        /**
         * Gender, age, grade info, charm value and rank are compared as well, since these rows
         * show them. Any other change does not trigger a rebind.
         */
        override fun areContentsTheSame(oldItem: UserOnline, newItem: UserOnline): Boolean {
            return oldItem.userId == newItem.userId &&
                    oldItem.avatarUrl == newItem.avatarUrl &&
                    oldItem.nickName == newItem.nickName &&
                    oldItem.gender == newItem.gender &&
                    oldItem.age == newItem.age &&
                    oldItem.specialEffects?.gradeInfo == newItem.specialEffects?.gradeInfo &&
                    oldItem.charmVal == newItem.charmVal &&
                    oldItem.rank == newItem.rank
        }
    }
}
