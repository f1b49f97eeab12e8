/*
 * Binds a moment with up to four images into a layout with four image slots, plus its header,
 * interaction bar and optional text. The first four entries of the image list fill the slots in
 * order. When the list holds more than four, an overlay shows how many images are not displayed.
 */
package com.melnolia.mate.home.ui.moment.list.child.adapter.holder

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.melnolia.mate.home.databinding.LayoutMomentImage4ItemViewBinding
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import app.image.ImageSize
import app.image.loadImageSimple
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 四张图片的 holder
 */
class MomentImage4ViewHolder(lifecycleOwner: LifecycleOwner, val binding: LayoutMomentImage4ItemViewBinding) :
    AbsBaseMomentViewHolder(lifecycleOwner, binding.root) {

    @SuppressLint("SetTextI18n")
    override fun bindContent(position: Int, item: MomentInfo) {
        with(binding) {
            // Header and interaction rows are bound before the item-specific content, as in the
            // other moment holders.
            bindHeader(item)
            bindInteract(item)
            tvText.text = item.text
            tvText.isVisible = !item.text.isNullOrBlank()
            // getOrNull yields null for missing positions, so a list with fewer than four images
            // passes a null url to the unfilled slots instead of throwing.
            val img0 = item.imageList?.getOrNull(0)
            val img1 = item.imageList?.getOrNull(1)
            val img2 = item.imageList?.getOrNull(2)
            val img3 = item.imageList?.getOrNull(3)
            rivImage1.loadImageSimple(img0?.url, size = ImageSize.XL, centerCrop = true, cacheStrategy = DiskCacheStrategy.ALL)
            rivImage2.loadImageSimple(img1?.url, size = ImageSize.XL, centerCrop = true, cacheStrategy = DiskCacheStrategy.ALL)
            rivImage3.loadImageSimple(img2?.url, size = ImageSize.XL, centerCrop = true, cacheStrategy = DiskCacheStrategy.ALL)
            rivImage4.loadImageSimple(img3?.url, size = ImageSize.XL, centerCrop = true, cacheStrategy = DiskCacheStrategy.ALL)
            // A null image list counts as zero images, so the overlay stays hidden.
            val count = item.imageList?.size ?: 0
            // Both branches set visibility, so the overlay never depends on an earlier state of
            // the view. For example, 7 images show "+3"; exactly 4 hide the overlay.
            if (count > 4) {
                sllPictureMore.isVisible = true
                tvPictureMore.text = "+${count - 4}"
            } else {
                sllPictureMore.isVisible = false
            }
        }
    }
}
