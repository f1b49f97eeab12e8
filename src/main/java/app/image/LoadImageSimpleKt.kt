/*
 * A single Glide entry point for image views. It builds RequestOptions from the flags, adds the
 * optional rounding and border after any crop, and loads either the resized URL or the placeholder
 * into the view.
 */
package app.image

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads [url] with the OSS resize suffix of [size]; a null or blank url shows [placeholder].
 * [error] falls back to [placeholder]. [applyRadius] rounds the corners by 8dp; [border] draws a
 * 1dp outline around the image.
 */
fun ImageView.loadImageSimple(url: String?,
                              @DrawableRes placeholder: Int? = null,
                              size: ImageSize? = null,
                              centerCrop: Boolean = false,
                              fitCenter: Boolean = false,
                              isCircle: Boolean = false,
                              @DrawableRes error: Int? = placeholder,
                              cacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
                              width: Int? = null,
                              height: Int? = null,
                              allowMemoryCache: Boolean = true,
                              applyRadius: Boolean = false,
                              border: Boolean = false) {
    // A view whose context is not an Activity, for example a wrapped context, skips this check.
    val host = context as? Activity
    // Glide cannot start a load for a destroyed Activity.
    if (host != null && (host.isDestroyed || host.isFinishing)) return
    // skipMemoryCache takes the inverse of allowMemoryCache.
    var options = RequestOptions().diskCacheStrategy(cacheStrategy).skipMemoryCache(!allowMemoryCache)
    placeholder?.let { options = options.placeholder(it) }
    error?.let { options = options.error(it) }
    if (centerCrop) options = options.centerCrop()
    if (fitCenter) options = options.fitCenter()
    if (isCircle) options = options.circleCrop()
    // transform replaces the Bitmap transformations that centerCrop, fitCenter and circleCrop set
    // above. They are therefore added again here, in the same order, before the corners are
    // rounded and the border is drawn on top.
    if (applyRadius || border) {
        val transforms = mutableListOf<Transformation<Bitmap>>()
        if (centerCrop) transforms += CenterCrop()
        if (fitCenter) transforms += FitCenter()
        if (isCircle) transforms += CircleCrop()
        // Eight dp in pixels, cut to an integer: with density 2.75 the radius is 22 px.
        if (applyRadius) transforms += RoundedCorners((8 * resources.displayMetrics.density).toInt())
        if (border) transforms += BorderTransformation(resources.displayMetrics.density)
        options = options.transform(*transforms.toTypedArray())
    }
    // The size is overridden only when both width and height are given; a single one is ignored.
    if (width != null && height != null) options = options.override(width, height)
    val manager = Glide.with(this)
    // A null size adds no suffix. A null or blank url loads the placeholder resource itself
    // instead of a network image.
    val request = if (url.isNullOrBlank()) manager.load(placeholder) else manager.load(url + (size?.suffix ?: ""))
    request.apply(options).into(this)
}
