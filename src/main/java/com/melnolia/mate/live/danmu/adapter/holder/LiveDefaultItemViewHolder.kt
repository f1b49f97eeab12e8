/*
 * Plain holder that keeps the default live item's view binding so the adapter can fill in its
 * views.
 */
package com.melnolia.mate.live.danmu.adapter.holder

import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.databinding.LayoutLiveDefaultItemViewBinding

class LiveDefaultItemViewHolder(viewBinding: LayoutLiveDefaultItemViewBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {
    val binding: LayoutLiveDefaultItemViewBinding = viewBinding
}
