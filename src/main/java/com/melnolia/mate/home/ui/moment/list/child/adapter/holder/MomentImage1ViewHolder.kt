/*
 * Binds a moment row that shows one picture. The header, footer and text come from the base class
 * and the item, and the picture's frame is set to one of two fixed ratios before the image loads.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.home.databinding.LayoutMomentImage1ItemViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo

class MomentImage1ViewHolder(
    lifecycleOwner: LifecycleOwner,
    val binding: LayoutMomentImage1ItemViewBinding,
) : AbsBaseMomentViewHolder(lifecycleOwner, binding.root) {
    override fun bindContent(position: Int, item: MomentInfo) {
        bindHeader(item)
        bindInteract(item)
        binding.textView.text = item.text
        binding.textView.visibility =
            if (!item.text.isNullOrBlank()) View.VISIBLE else View.GONE
        val pic = item.imageList?.getOrNull(0)
        // A missing list or missing first picture falls back to ratio 1, which gives a square
        // frame.
        val picRatio = pic?.aspectRatio ?: 1F
        val lp = binding.imageView.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            // Ratios up to 0.75, such as 0.6 or exactly 0.75, get a 3:4 frame; larger ones, such
            // as 0.8 or 1.5, get 1:1.
            if (picRatio <= 0.75F) {
                lp.dimensionRatio = "3:4"
            } else {
                lp.dimensionRatio = "1:1"
            }
            // Assigning layoutParams again makes the view apply the changed ratio.
            binding.imageView.layoutParams = lp
        }
        binding.imageView.loadImageSimple(
            pic?.url,
            size = ImageSize.XXL,
            cacheStrategy = DiskCacheStrategy.ALL,
            border = true
        )
    }
}
