/*
 * Shows an image entry of the publish list by loading its image URL into the bound view, without
 * animation.
 */
package com.melnolia.mate.home.ui.moment.publish.adapter.holder

import app.image.loadImage
import com.melnolia.mate.home.databinding.LayoutPublishImageItemViewBinding
import publish.ImagePublishItem
import publish.PublishItem

class ImageViewHolder(val binding: LayoutPublishImageItemViewBinding) : PublishViewHolder(binding.root) {
    override fun bind(position: Int, item: PublishItem) {
        // Other item kinds are ignored, so a recycled view keeps what it showed before.
        if (item is ImagePublishItem) {
            binding.imageView.loadImage(item.image.url, animate = false)
        }
    }
}
