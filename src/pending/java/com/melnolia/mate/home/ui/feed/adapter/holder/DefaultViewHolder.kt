package com.melnolia.mate.home.ui.feed.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scope2.viewInflater
import com.melnolia.mate.home.databinding.LayoutFeedDetailDefaultItemViewBinding

/**
 * Inflated without attaching to the parent, because RecyclerView attaches item views itself.
 */
class DefaultViewHolder(
    parent: ViewGroup,
    val binding: LayoutFeedDetailDefaultItemViewBinding = LayoutFeedDetailDefaultItemViewBinding.inflate(parent.viewInflater, parent, false)
) : RecyclerView.ViewHolder(binding.root) {

}
