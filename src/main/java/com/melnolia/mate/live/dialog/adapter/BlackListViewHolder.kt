/*
 * Holds the view binding of a blacklist row, created once from the row view so each bind reuses
 * it.
 */
package com.melnolia.mate.live.dialog.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.databinding.ItemBlacklistBinding

/**
 * @ClassName BlackListViewHolder
 * @Description 黑名单列表Item ViewHolder
 */
class BlackListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val binding = ItemBlacklistBinding.bind(itemView)
}
