/*
 * Common base that lets callers bind any publish-list holder the same way, from a position and an
 * item.
 */
package com.melnolia.mate.home.ui.moment.publish.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import publish.PublishItem

abstract class PublishViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(position: Int, item: PublishItem)
}
