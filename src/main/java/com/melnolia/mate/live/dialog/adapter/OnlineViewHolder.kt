/*
 * Fills one online-user row with avatar, nickname, a tag view built from gender, age and special
 * effects, and a formatted charm value.
 */
package com.melnolia.mate.live.dialog.adapter

import androidx.recyclerview.widget.RecyclerView
import app.image.loadImageSimple
import app.scope2.formatCount
import app.scope2.setGone
import app.scope2.setVisible
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.databinding.ItemOnlineBinding

/**
 * 在线用户列表 ViewHolder
 */
internal class OnlineViewHolder(
    val binding: ItemOnlineBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: UserOnline) {
        binding.ivAvatar.loadImageSimple(item.avatarUrl)
        binding.tvNickName.text = item.nickName

        // 性别、年龄等标签
        binding.tvTags.setUserInfo(
            specialEffects = item.specialEffects,
            gender = item.genderEx,
            age = item.age
        )

        // 魅力值为空或为0时隐藏
        val charmVal = item.charmVal
        // Both branches set visibility because the holder is recycled. For example, charmVal 0
        // hides the view, while 1500 shows it with text from formatCount.
        if (charmVal == null || charmVal == 0) {
            binding.tvVal.setGone()
        } else {
            binding.tvVal.setVisible()
            binding.tvVal.text = charmVal.formatCount()
        }
    }

}
