/*
 * Binds ItemInterestBinding to the item view once, at construction, so callers reach its children
 * through binding.
 */
package com.melnolia.mate.home.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.home.databinding.ItemInterestBinding

class InterestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = ItemInterestBinding.bind(itemView)
}
