/*
 * Shows a video entry of the publish list as its cover image plus the video's duration text.
 */
package com.melnolia.mate.home.ui.moment.publish.adapter.holder

import app.image.loadImage
import com.melnolia.mate.home.databinding.LayoutPublishVideoItemViewBinding
import publish.PublishItem
import publish.VideoPublishItem

class VideoViewHolder(val binding: LayoutPublishVideoItemViewBinding) : PublishViewHolder(binding.root) {
    override fun bind(position: Int, item: PublishItem) {
        // Non-video items are skipped, so the cover and duration stay as they were last bound.
        if (item is VideoPublishItem) {
            binding.imageView.loadImage(item.cover.url, animate = false)
            binding.durationText.text = item.video.durationText
        }
    }
}
