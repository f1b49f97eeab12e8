/*
 * Shows a ranked list of RoomUser rows in a RecyclerView. The list is the adapter's own copy.
 * setUsers replaces its contents and addUsers appends to them. Each row shows its rank number,
 * with colours set for the first three places, and the avatar, nickname and effects. It then shows
 * charm or wealth depending on rankType. A debounced tap on a row looks up the user at the row's
 * current position and passes that user to itemClickListener, if one is set.
 */
package com.melnolia.channel.dialog.rank.child.child.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView

import app.live.badge.UserTagHelper
import app.scope2.formatCount
import app.scope2.viewInflater
import app.image.ImageSize
import app.image.loadImageSimple

import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomRankChildListItemViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.widget.UserSpecialEffectsView

import app.click.DebouncedClickListener

class RoomRankChildListAdapter(private val rankType: Int) :
    RecyclerView.Adapter<RoomRankChildListAdapter.RoomRankChildListItemViewHolder>() {


    /**
     * The items are copied in rather than kept by reference, so changing the caller's list later
     * does not change what is shown.
     */
    private val users: MutableList<RoomUser> = mutableListOf()

    fun addUsers(list: List<RoomUser>) {
        users.addAll(list)
        // The start index is taken after addAll, so it is the old size. For example, 10 existing
        // users plus 5 new ones gives size 15, start 15 - 5 = 10 and count 5. An empty list
        // notifies a range of 0.
        notifyItemRangeInserted(users.size - list.size, list.size)
    }

    class RoomRankChildListItemViewHolder(val binding: ChannelLayoutRoomRankChildListItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    var itemClickListener: ((RoomUser) -> Unit)? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RoomRankChildListItemViewHolder {
        val viewBinding = ChannelLayoutRoomRankChildListItemViewBinding.inflate(
            parent.viewInflater,
            parent,
            false
        )

        val holder = RoomRankChildListItemViewHolder(viewBinding)

        // The position is read when the row is tapped, not when it is created, because recycled
        // holders show different rows over time.
        viewBinding.root.setOnClickListener(DebouncedClickListener {
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or changed. getUser returns null then, and the click is dropped.
            getUser(position)?.let {
                itemClickListener?.invoke(it)
            }
        })
        return holder
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RoomRankChildListItemViewHolder, position: Int) {
        val user: RoomUser = getUser(position) ?: return
        holder.binding.apply {
            // The rank shown is based on position, so the list must already be sorted, with index
            // 0 as first place.
            tvRank.text = (position + 1).toString()
            // The top three ranks get their own colors
            when (position) {
                0 -> tvRank.setTextColor("#FFB61E".toColorInt())
                1 -> tvRank.setTextColor("#C0D1E4".toColorInt())
                2 -> tvRank.setTextColor("#9F5A3C".toColorInt())
                else -> tvRank.setTextColor("#80FFFFFF".toColorInt())
            }
            ivHeader.loadImageSimple(user.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
            tvName.text = user.nickName
            UserTagHelper.bindNickName(
                tvName,
                user.nickName,
                user.specialEffects?.gradeInfo?.gradeNumber
            )
            userSpecialEffectsView.setUserInfo(
                accountId = user.accountId,
                specialEffects = user.specialEffects
            )
            // rankType 1 shows charmVal, and any other value shows wealthVal.
            tvValue.text = if (rankType == 1) {
                user.charmVal.formatCount()
            } else {
                user.wealthVal.formatCount()
            }
        }
    }

    /**
     * This is a bounds-checked lookup. Positions outside 0 until size return null instead of
     * throwing.
     */
    fun getUser(position: Int): RoomUser? {
        return if (position in 0..<users.size)
            users[position]
        else null
    }

    /**
     * A null list clears the rows. Any list refreshes the whole view, because the old and new
     * contents are not compared.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setUsers(list: List<RoomUser>?) {
        users.clear()
        if (list != null) {
            users.addAll(list)
        }
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return users.size
    }
}
