/*
 * Holds a parent tag row and binds its view to ItemParentTagBinding once, so adapters reach child
 * views without repeated lookups.
 */
package com.melnolia.mate.me.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.databinding.ItemParentTagBinding

class TagParentViewHolder(
    itemView:View
): RecyclerView.ViewHolder(itemView) {

    val binding = ItemParentTagBinding.bind(itemView)

}
