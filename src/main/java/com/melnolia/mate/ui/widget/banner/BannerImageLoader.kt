/*
 * Supplies BannerAdapter's default image binding, which loads an ImageSource's URL into an
 * ImageView with Glide.
 */
package com.melnolia.mate.ui.widget.banner

import app.image.ImageSource
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melnolia.mate.ui.R
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * As an object implementing the function type, it can serve directly as the bindImage default.
 */
object BannerImageLoader : (ImageView, ImageSource) -> Unit {
    override fun invoke(imageView: ImageView, item: ImageSource) {
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The same placeholder shows while loading and on error. DiskCacheStrategy.DATA caches the
        // fetched source data.
        Glide.with(imageView)
            .load(item.getImageUrl())
            .placeholder(R.drawable.icon_placeholder)
            .error(R.drawable.icon_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(imageView)
    }
}
