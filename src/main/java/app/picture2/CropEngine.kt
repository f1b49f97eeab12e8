/*
 * Bridges the picture selector's crop hook to uCrop: each crop request turns the constructor's
 * settings into uCrop options through createCropOptions, then starts uCrop from the fragment's
 * activity. uCrop gets a nested Glide-backed loader that shows images either straight into a view
 * or as a Bitmap handed back through a callback.
 */
package app.picture2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.UCropImageEngine.OnCallbackListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 图片裁剪适配器
 */
class CropEngine(
    private val scaleEnabled: Boolean = true,
    private val rotateEnabled: Boolean = false,
    private val freeStyleCropEnabled: Boolean = false,
    private val showCropFrame: Boolean = true,
    private val showCropGrid: Boolean = true,
    private val isCircle: Boolean = false,
    private val aspectRatioX: Float = 1f,
    private val aspectRatioY: Float = 1f,
    private val maxScaleMultiplier: Float = 5f
) : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        val options = createCropOptions(
            scaleEnabled = scaleEnabled,
            rotateEnabled = rotateEnabled,
            freeStyleCropEnabled = freeStyleCropEnabled,
            showCropFrame = showCropFrame,
            showCropGrid = showCropGrid,
            isCircle = isCircle,
            aspectRatioX = aspectRatioX,
            aspectRatioY = aspectRatioY,
            maxScaleMultiplier = maxScaleMultiplier
        )
        // dataSource is handed to uCrop alongside the source and destination URIs.
        val crop = UCrop.of(srcUri, destinationUri, dataSource)
        crop.withOptions(options)
        crop.setImageEngine(CropImageLoader())
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // must run while it is.
        crop.start(fragment.requireActivity(), fragment, requestCode)
    }

    private class CropImageLoader : UCropImageEngine {

        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            // Skips loading when the context fails assertValidRequest.
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return
            }
            // override sizes the request to 180 by 180 px rather than the ImageView's own measured
            // size.
            Glide.with(context).load(url).override(180, 180).into(imageView)
        }

        override fun loadImage(
            context: Context,
            url: Uri,
            maxWidth: Int,
            maxHeight: Int,
            call: OnCallbackListener<Bitmap?>
        ) {
            // The decode is bounded by maxWidth and maxHeight, and the Bitmap goes to the callback
            // through BitmapTarget instead of into a view.
            Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(BitmapTarget(call))
        }

        private class BitmapTarget(private val listener: OnCallbackListener<Bitmap?>) :
            CustomTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                listener.onCall(resource)
            }

            /**
             * When Glide clears the load, the listener gets null so it stops using a Bitmap that
             * may be recycled.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
                listener.onCall(null)
            }
        }
    }
}
