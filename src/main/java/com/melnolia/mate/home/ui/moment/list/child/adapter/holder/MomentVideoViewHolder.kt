/*
 * Binds a video moment, showing its cover image with a duration label under an optional title. The
 * cover's shape is chosen from the cover's aspect ratio before the image is loaded. Header and
 * interaction rows are bound first.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.home.databinding.LayoutMomentVideoItemViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import app.image.ImageSize
import app.image.loadImageSimple
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 视频
 */
class MomentVideoViewHolder(lifecycleOwner: LifecycleOwner, val binding: LayoutMomentVideoItemViewBinding) :
    AbsBaseMomentViewHolder(lifecycleOwner, binding.root) {

    override fun bindContent(position: Int, item: MomentInfo) {
        with(binding) {
            bindHeader(item)
            bindInteract(item)
            titleText.text = item.text
            titleText.isVisible = !item.text.isNullOrBlank()
            val cover = item.cover
            val video = item.video
            // The ratio is only changed when the parent is a ConstraintLayout; any other layout
            // params leave the cover's shape untouched.
            coverImage.layoutParams?.let { params ->
                val lp: ConstraintLayout.LayoutParams? = params as? ConstraintLayout.LayoutParams
                if (lp != null) {
                    // 竖图封面用 3:4，其余用 1:1
                    if ((cover?.aspectRatio ?: 1.0f) <= 0.75F) {
                        lp.dimensionRatio = "3:4"
                    } else {
                        lp.dimensionRatio = "1:1"
                    }
                    // Assigning the params back makes the view request a new layout, so the
                    // changed ratio takes effect.
                    coverImage.layoutParams = lp
                }
            }

            coverImage.loadImageSimple(cover?.url, size = ImageSize.XXL, centerCrop = true, cacheStrategy = DiskCacheStrategy.ALL)
            // With no video data the duration text is set to null.
            durationText.text = video?.durationText
        }
    }
}
