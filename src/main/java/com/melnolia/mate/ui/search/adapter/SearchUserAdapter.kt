/*
 * Shows user search results as rows, each with an avatar, an online indicator, a nickname, an
 * account id and a follow button. setItems replaces the list and triggers a full redraw, and
 * getItem guards every positional lookup against out-of-range values. Both the row and the follow
 * button have their own debounced listeners, and each listener resolves the row position at click
 * time before calling UserActionListener. A change notification whose first payload is
 * FOLLOW_STATUS_PAYLOAD runs only updateFollowState, so a follow toggle does not reload the avatar
 * or redraw the row.
 */
package com.melnolia.mate.ui.search.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.UserStatus
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater
import com.melnolia.mate.R
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.databinding.LayoutSearchUserItemViewBinding
import app.click.DebouncedClickListener

class SearchUserAdapter : RecyclerView.Adapter<SearchUserAdapter.SearchUserViewHolder>() {
    private val items = mutableListOf<UserInfo>()
    var listener: UserActionListener? = null

    companion object {
        /**
         * When this is the first payload, the three-argument onBindViewHolder refreshes only the
         * follow button.
         */
        const val FOLLOW_STATUS_PAYLOAD = "payload_follow_status"
    }

    /**
     * Both methods have empty default bodies, so an implementer can override just the one it
     * needs.
     */
    interface UserActionListener {
        fun onItemClick(item: UserInfo, position: Int) {}

        fun onFollowClick(item: UserInfo, position: Int) {}
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<UserInfo>?) {
        items.clear()
        // A null list clears the results.
        list?.let { items.addAll(list) }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): UserInfo? {
        // Out-of-range positions, including -1, give null instead of throwing.
        if (position in items.indices) {
            return items[position]
        }
        return null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserViewHolder {
        val binding =
            LayoutSearchUserItemViewBinding.inflate(
                parent.viewInflater,
                parent,
                false
            )
        val viewHolder = SearchUserViewHolder(binding)

        binding.root.setOnClickListener(DebouncedClickListener {
            // The position is read at click time, so a recycled holder reports the row it
            // currently shows.
            val pos = viewHolder.layoutPosition
            getItem(pos)?.let { item ->
                listener?.onItemClick(item, pos)
            }
        })
        // The follow button has its own listener, so clicking it calls onFollowClick rather than
        // the row's onItemClick.
        binding.followButton.setOnClickListener(DebouncedClickListener {
            val pos = viewHolder.layoutPosition
            getItem(pos)?.let { item ->
                listener?.onFollowClick(item, pos)
            }
        })
        return viewHolder
    }

    override fun onBindViewHolder(holder: SearchUserViewHolder, position: Int) {
        // An out-of-range position leaves the row unchanged.
        val item = getItem(position) ?: return
        val binding = holder.binding
        // 头像
        binding.avatar.loadImageSimple(
            item.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.S,
            false,
            false
        )

        // 在线状态
        val lineStatus = item.lineStatus
        // Only the Idle, Busy and CALLING statuses count as online; any other value, including
        // null, hides the indicator.
        val isOnline = lineStatus == UserStatus.Idle.status ||
                lineStatus == UserStatus.Busy.status
                || lineStatus == UserStatus.CALLING.status
        if (isOnline) {
            // Idle uses color7, while Busy and CALLING share color6.
            when (lineStatus) {
                UserStatus.Idle.status -> {
                    binding.onlineLayout.visibility = View.VISIBLE
                    binding.onlineIndicator.shapeDrawableBuilder.apply {
                        setSolidColor(ResourceUtils.getColor(com.melnolia.mate.ui.R.color.color7))
                        intoBackground()
                    }
                }

                UserStatus.Busy.status, UserStatus.CALLING.status -> {
                    binding.onlineLayout.visibility = View.VISIBLE
                    binding.onlineIndicator.shapeDrawableBuilder.apply {
                        setSolidColor(ResourceUtils.getColor(com.melnolia.mate.ui.R.color.color6))
                        intoBackground()
                    }
                }
            }
        } else {
            // Hiding the indicator explicitly stops a recycled row from keeping the previous
            // user's indicator.
            binding.onlineLayout.visibility = View.GONE
        }

        // 用户名
        binding.userName.text = item.nickNameEx
        // Mate ID
        binding.mateId.text = (item.accountId ?: 0L).toString()

        // The follow button is also refreshed during a full bind, so it is correct even without a
        // payload.
        updateFollowState(holder, item)
    }

    /**
     * Only the first payload is checked; an empty payload list falls through to the full bind.
     */
    override fun onBindViewHolder(
        holder: SearchUserViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload only refreshes the follow state; otherwise do a full bind
        payloads.getOrNull(0)?.let { payload ->
            getItem(position)?.let { item ->
                if (payload == FOLLOW_STATUS_PAYLOAD) {
                    updateFollowState(holder, item)
                }
            }
        } ?: onBindViewHolder(holder, position)
    }

    /**
     * The button's text and selected state both come from isFollow, so the same method serves both
     * the full bind and the payload-only refresh.
     */
    fun updateFollowState(holder: SearchUserViewHolder, item: UserInfo) {
        val binding = holder.binding
        // The selected state is set together with the text, so the button's look and its label
        // change together.
        binding.followButton.isSelected = item.isFollow
        // 关注状态
        if (item.isFollow) {
            binding.followButton.text = ResourceUtils.getString(R.string.followed)
        } else {
            binding.followButton.text = ResourceUtils.getString(R.string.follow)
        }
    }

    class SearchUserViewHolder(val binding: LayoutSearchUserItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
