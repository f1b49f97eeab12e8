/*
 * Fills one noble-list row with avatar, nickname and a noble badge view that NobleLevelStyler
 * styles.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.recyclerview.widget.RecyclerView
import app.account.findRankByName
import app.image.loadImageSimple
import app.live.badge.NobleLevelStyler
import app.scope2.setGone
import app.scope2.setVisible
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemOnlineNobleBinding

/**
 * 贵族列表 ViewHolder
 */
class NobleViewHolder(
    val binding: ItemOnlineNobleBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: UserOnline) {
        binding.ivAvatar.loadImageSimple(item.avatarUrl)
        binding.tvNickname.text = item.nickName

        // A null anywhere in this chain, or a null from findRankByName, hides the badge. Both
        // branches set visibility because a recycled holder may still show the previous row's
        // badge.
        val nobleRank = item.specialEffects?.nobleInfo?.nobleLevel?.findRankByName()
        if (nobleRank != null) {
            binding.viewNoble.root.setVisible()
            NobleLevelStyler.applyNobleLevel(binding.viewNoble.root, nobleRank)
        } else {
            binding.viewNoble.root.setGone()
        }
    }
}
