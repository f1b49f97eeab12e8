/*
 * Binds room users into rows showing avatar, name, role badge, seat, and chat and mic status.
 * Callers replace the rows with setItems or append with addItems, and receive row taps and
 * more-button taps through the two listener properties. Click handlers find the user through
 * bindingAdapterPosition and getItem. The more button and the seat label's margin depend on the
 * current user's room role, which is read again on every bind.
 */
package com.melnolia.channel.dialog.rank.adapter

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.common.ResourceUtils
import app.live.badge.UserTagHelper
import app.scope2.setRightMargin
import app.scope2.viewInflater
import app.user.RoomRole
import app.user.isAtLeast
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomRankOnlineItemViewBinding
import com.melnolia.channel.model.data.RoomUser
import room.RoomManager

class RankOnlineAdapter : RecyclerView.Adapter<RankOnlineAdapter.RankOnlineItemViewHolder>() {
    class RankOnlineItemViewHolder(val binding: ChannelLayoutRoomRankOnlineItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<RoomUser>()

    var onItemClickListener: ((Int, RoomUser) -> Unit)? = null
    /**
     * Also receives the tapped view. It can only fire when ivMore is shown, which requires at
     * least the CommonAnchor role.
     */
    var onItemViewClickListener: ((View, Int, RoomUser) -> Unit)? = null

    /**
     * Returns null instead of throwing for any out-of-range position, including -1.
     */
    fun getItem(position: Int): RoomUser? {
        if (position >= 0 && position < items.size)
            return items[position]
        return null
    }

    fun addItems(items: List<RoomUser>) {
        this.items.addAll(items)
        // The start index is the old size: with 10 rows and 5 added, the size becomes 15, so rows
        // 10 to 14 are reported as inserted.
        notifyItemRangeInserted(this.items.size - items.size, items.size)
    }

    /**
     * Null empties the list. A full refresh is sent because the old and new lists are not
     * compared.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<RoomUser>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankOnlineItemViewHolder {
        val binding = ChannelLayoutRoomRankOnlineItemViewBinding.inflate(parent.viewInflater, parent, false)
        val holder = RankOnlineItemViewHolder(binding)
        binding.root.setOnClickListener(DebouncedClickListener {
            // bindingAdapterPosition is -1 while the row is unbound, so getItem returns null and
            // the tap is ignored.
            val position = holder.bindingAdapterPosition
            val item = getItem(position)
            if (item != null) {
                onItemClickListener?.invoke(position, item)
            }
        })
        binding.ivMore.setOnClickListener(DebouncedClickListener {
            val position = holder.bindingAdapterPosition
            val item = getItem(position)
            if (item != null) {
                onItemViewClickListener?.invoke(it, position, item)
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: RankOnlineItemViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            holder.binding.run {
                ivHeader.loadImageSimple(
                    url = item.avatarUrl,
                    placeholder = R.drawable.icon_placeholder,
                    size = ImageSize.M,
                )
                tvName.text = item.nickName
                UserTagHelper.bindNickName(tvName, item.nickName, item.specialEffects?.gradeInfo?.gradeNumber)
                val role = item.role
                stvRole.text = role.text
                stvRole.setTextColor(role.textColor)
                stvRole.shapeDrawableBuilder.setSolidColor(role.bgColor)
                // Hides the badge when the role text is empty or only whitespace.
                stvRole.isVisible = !role.text.isBlank()
                userSpecialEffectsView.setUserInfo(accountId = item.accountId, specialEffects = item.specialEffects)

                // 设置麦位信息
                val seatIndex = item.seatIndex
                // Both null and -1 mean no seat. isInvisible keeps the label's space, so the row's
                // layout does not shift.
                if (seatIndex == null || seatIndex == -1) {
                    tvSeatIndex.isInvisible = true
                } else {
                    tvSeatIndex.isVisible = true
                    tvSeatIndex.text = RoomManager.getSeatName(seatIndex)
                }
                chatStatus.isVisible = !item.isAllowWrite
                ivMicStatus.isVisible = !item.isAllowSpeak

                // Anchors and higher roles get the more button, and the seat label's right margin
                // shrinks from 16dp to 6dp to make room for it.
                if (currentUserRole.isAtLeast(RoomRole.CommonAnchor)) {
                    tvSeatIndex.setRightMargin(ResourceUtils.getDimensionPixelSize(R.dimen.dp_6)) // 用户多出了一个点击按钮
                    ivMore.isVisible = true
                } else {
                    tvSeatIndex.setRightMargin(ResourceUtils.getDimensionPixelSize(R.dimen.dp_16))
                    ivMore.isVisible = false
                }
            }
        }
    }

    /**
     * Read from RoomManager on each access, so a role change appears on the next bind. With no
     * current user, the role defaults to CommonUser.
     */
    private val currentUserRole: RoomRole
        get() {
            val currentUser = RoomManager.getCurrentUser()
            return currentUser?.role ?: RoomRole.CommonUser
        }
}
