/*
 * Fills the three podium slots of the ranking row from a list ordered by rank, showing avatar,
 * nickname and a thousands-formatted charm value. Slot one is filled unconditionally, so callers
 * must pass at least one user; the adapter ensures this by reporting no rows for an empty list.
 * Slots two and three are cleared and show their placeholder when the list is too short.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemBossTop3Binding
import app.scope2.formatThousands
import app.scope2.setGone
import app.scope2.setVisible
import app.image.loadImageSimple

/**
 * @ClassName BossTop3ViewHolder
 * @Description 前三排行榜ViewHolder
 */
class BossTop3ViewHolder(val binding: ItemBossTop3Binding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(items: List<UserOnline>) {
        // 第一名
        run {
            // Index 0 is read without a size check; the precondition is a non-empty list.
            val item = items[0]
            binding.number1Avatar.loadImageSimple(item.avatarUrl)
            binding.number1Nickname.text = item.nickName
            binding.number1Val.text = item.charmVal.formatThousands()
            binding.number1AvatarPlaceholder.setGone()
        }
        // 第二名
        if (items.size > 1) {
            val item = items[1]
            binding.number2Avatar.loadImageSimple(item.avatarUrl)
            binding.number2Nickname.text = item.nickName
            binding.number2Val.text = item.charmVal.formatThousands()
            binding.number2AvatarPlaceholder.setGone()
        } else {
            // Clearing every field is needed because the holder can be rebound after a longer
            // list, and the earlier user's avatar and text would otherwise remain. For example, a
            // list of two users clears slot three only.
            binding.number2Avatar.setImageDrawable(null)
            binding.number2Nickname.text = ""
            binding.number2Val.text = ""
            binding.number2AvatarPlaceholder.setVisible()
        }
        // 第三名
        if (items.size > 2) {
            val item = items[2]
            binding.number3Avatar.loadImageSimple(item.avatarUrl)
            binding.number3Nickname.text = item.nickName
            binding.number3Val.text = item.charmVal.formatThousands()
            binding.number3AvatarPlaceholder.setGone()
        } else {
            binding.number3Avatar.setImageDrawable(null)
            binding.number3Nickname.text = ""
            binding.number3Val.text = ""
            binding.number3AvatarPlaceholder.setVisible()
        }
    }
}
