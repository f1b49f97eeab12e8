/*
 * Plugs Glide into the picture selector library's ImageEngine interface, so the selector's album
 * covers, grid thumbnails and previews are all loaded by Glide. One shared instance is reached
 * through the companion's engine property, which reads it from a private holder object. The JVM
 * creates that holder only the first time it is used. Every method first checks the context with
 * ActivityCompatHelper.assertValidRequest and silently drops the request when the check returns
 * false.
 */
package app.picture

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class GlideImageEngine : ImageEngine {
    companion object {
        @JvmStatic
        val engine: GlideImageEngine
            get() = EngineHolder.engine
    }

    /**
     * The constructor is public, so separate instances can still be created beside the shared one.
     */
    constructor()

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // With override(180, 180) and sizeMultiplier(0.5f), Glide loads the cover at about 90x90.
        // CenterCrop runs before RoundedCorners(8), so the rounding is applied to the already
        // cropped square.
        Glide.with(context).asBitmap()
            .load(url)
            .override(180, 180)
            .sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }

        // Grid cells are decoded at 200x200 and center-cropped to fill the cell.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView)
    }


    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // No size override here, so Glide sizes the image from the ImageView itself.
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    override fun pauseRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).resumeRequests()
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // maxWidth and maxHeight are handed straight to Glide's override as the decode size.
        Glide.with(context)
            .load(url)
            .override(maxWidth, maxHeight)
            .into(imageView)
    }

    /**
     * Holder pattern: the shared instance is built on first access to engine, not when the class
     * loads.
     */
    private object EngineHolder {
        val engine = GlideImageEngine()
    }
}
