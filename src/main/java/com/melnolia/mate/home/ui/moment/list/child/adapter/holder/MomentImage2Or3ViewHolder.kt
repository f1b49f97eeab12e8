/*
 * Binds a moment row that shows two pictures side by side, with a counter overlay when the moment
 * has more than two. The header and footer come from the base class, and only the first two
 * entries of imageList are loaded.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.image.ImageSize
import app.image.loadImageSimple
import com.melnolia.mate.home.databinding.LayoutMomentImage2Or3ItemViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo

class MomentImage2Or3ViewHolder(
    lifecycleOwner: LifecycleOwner,
    val binding: LayoutMomentImage2Or3ItemViewBinding,
) : AbsBaseMomentViewHolder(lifecycleOwner, binding.root) {
    override fun bindContent(position: Int, item: MomentInfo) {
        bindHeader(item)
        bindInteract(item)
        binding.tvText.text = item.text
        binding.tvText.visibility =
            if (!item.text.isNullOrBlank()) View.VISIBLE else View.GONE
        val image1 = item.imageList?.getOrNull(0)
        // getOrNull returns null for a short or missing list, so a moment with one picture passes
        // a null url to the second view.
        val image2 = item.imageList?.getOrNull(1)
        binding.rivImage1.loadImageSimple(
            image1?.url, size = ImageSize.XL, cacheStrategy = DiskCacheStrategy.ALL, border = true
        )
        binding.rivImage2.loadImageSimple(
            image2?.url, size = ImageSize.XL, cacheStrategy = DiskCacheStrategy.ALL, border = true
        )

        // A null list counts as 0, and only sizes above 2 show the overlay; for example, 3
        // pictures show it and 2 hide it.
        if ((item.imageList?.size ?: 0) > 2) {
            binding.sllPictureMore.visibility = View.VISIBLE
            // With three pictures, the +1 counts the one picture not loaded above.
            binding.tvPictureMore.text = "+1"
        } else {
            binding.sllPictureMore.visibility = View.GONE
        }
    }
}
