/*
 * Backs the image preview pager by holding a list of media items, loading each item's url into its
 * page and reporting taps through onItemSelect. setData replaces the whole list and redraws every
 * page. getItem returns null for any position outside the list, and both binding and tap handling
 * skip that case.
 */
package com.melnolia.mate.home.ui.image

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnolia.mate.home.databinding.LayoutImagePreviewItemViewBinding
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater

class ImagePreviewAdapter : RecyclerView.Adapter<ImagePreviewAdapter.ImagePreviewViewHolder>() {

    private val items = mutableListOf<UgcMediaInfo>()

    /**
     * Null means taps do nothing; the owner sets it to react to a tapped page.
     */
    var onItemSelect: ((Int, UgcMediaInfo) -> Unit)? = null

    override fun onBindViewHolder(holder: ImagePreviewViewHolder, position: Int) {
        getItem(position)?.let {
            // Loads at the XXL size with memory caching and Glide's DiskCacheStrategy.ALL, so
            // returning to a page can reuse a cached image.
            holder.binding.image.loadImageSimple(
                it.url,
                size = ImageSize.XXL,
                allowMemoryCache = true,
                cacheStrategy = DiskCacheStrategy.ALL
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePreviewViewHolder {
        val binding = LayoutImagePreviewItemViewBinding.inflate(parent.viewInflater, parent, false)
        return ImagePreviewViewHolder(binding).apply {
            // The listener is created once per holder, so it reads bindingAdapterPosition at tap
            // time instead of capturing a position. While the holder has no position, the value -1
            // gives a null item and the tap is dropped.
            binding.root.setOnClickListener(DebouncedClickListener {
                val pos = bindingAdapterPosition
                val item = getItem(pos)
                if (item != null) {
                    onItemSelect?.invoke(pos, item)
                }
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<UgcMediaInfo>?) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setData is called again.
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int) = items.getOrNull(position)


    class ImagePreviewViewHolder(val binding: LayoutImagePreviewItemViewBinding) : RecyclerView.ViewHolder(binding.root)

}
