package com.melnolia.mate.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the chat rows that take ChattingAdapter's attach hook.
 */
abstract class AbsChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun onBindHolder(holder: RecyclerView.ViewHolder) {}
}
