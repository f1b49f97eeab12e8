/*
 * Holds an item view and the blacklist binding created for it once, at construction.
 */
package com.melnolia.mate.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.databinding.ItemBlacklistBinding

class BlackListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemBlacklistBinding.bind(itemView)
}
