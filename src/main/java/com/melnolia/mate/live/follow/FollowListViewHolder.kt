/*
 * Holds one RecyclerView row and binds its view once through ItemFollowListBinding for later
 * access.
 */
package com.melnolia.mate.live.follow

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.databinding.ItemFollowListBinding

class FollowListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemFollowListBinding.bind(itemView)
}
