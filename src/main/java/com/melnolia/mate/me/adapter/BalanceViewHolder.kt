/*
 * Holds an item view and the balance-detail binding created for it once, at construction.
 */
package com.melnolia.mate.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.databinding.ItemBalanceDetailBinding

class BalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemBalanceDetailBinding.bind(itemView)
}
