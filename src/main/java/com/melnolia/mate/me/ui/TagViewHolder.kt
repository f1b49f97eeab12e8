/*
 * Holds a recycler row's item view and binds it once to the generated tag item layout binding.
 */
package com.melnolia.mate.me.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.databinding.ItemTagBinding

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ItemTagBinding = ItemTagBinding.bind(itemView)
}
