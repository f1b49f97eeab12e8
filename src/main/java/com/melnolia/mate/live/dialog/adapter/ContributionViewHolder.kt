/*
 * Binds one contribution ranking row from an online user: rank, avatar, nickname, user tags built
 * from special effects, gender and age, and a compact charm count.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemContributionRankingBinding
import app.scope2.formatCount
import app.scope2.setGone
import app.scope2.setInvisible
import app.scope2.setVisible
import app.image.loadImageSimple

/**
 * @ClassName ContributionViewHolder
 * @Description 贡献榜排行榜ViewHolder
 */
class ContributionViewHolder(val binding: ItemContributionRankingBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: UserOnline) {
        // A null rank is treated as -1, so a null or negative rank hides the label but keeps its
        // space; rank 5 shows "5".
        if ((item.rank ?: -1) < 0) {
            binding.sort.setInvisible()
        } else {
            binding.sort.setVisible()
            binding.sort.text = item.rank.toString()
        }
        binding.avatar.loadImageSimple(item.avatarUrl)
        binding.nickname.text = item.nickName
        binding.tags.setUserInfo(
            specialEffects = item.specialEffects,
            gender = item.genderEx,
            age = item.age
        )
        // A missing or zero charm value removes the value view from the layout instead of showing
        // 0.
        if (item.charmVal == null || item.charmVal == 0) {
            binding.value.setGone()
        } else {
            binding.value.setVisible()
            binding.value.text = item.charmVal.formatCount()
        }
    }
}
