/*
 * Builds the uCrop options used for each crop: the defaults give a square crop with frame and
 * grid, scaling up to 5x, hidden bottom controls, an app-themed toolbar and status bar, and GIF
 * and WebP left uncropped.
 */
package app.picture2

import android.graphics.Color
import app.common.ResourceUtils
import com.luck.picture.lib.config.PictureMimeType
import com.belrovio.obs.R
import com.yalantis.ucrop.UCrop

/**
 * 图片编辑，裁剪，缩放配置
 */
fun createCropOptions(
    scaleEnabled: Boolean = true,
    rotateEnabled: Boolean = false,
    freeStyleCropEnabled: Boolean = false,
    showCropFrame: Boolean = true,
    showCropGrid: Boolean = true,
    isCircle: Boolean = false,
    aspectRatioX: Float = 1f,
    aspectRatioY: Float = 1f,
    maxScaleMultiplier: Float = 5f
): UCrop.Options {
    val options = UCrop.Options().apply {
        setHideBottomControls(true)
        setAllowedGestures(if (scaleEnabled) 1 else 0, if (rotateEnabled) 2 else 0, 3)
        setFreeStyleCropEnabled(freeStyleCropEnabled)
        setShowCropFrame(showCropFrame)
        setShowCropGrid(showCropGrid)
        setLogoColor(Color.TRANSPARENT)

        // Colors are resolved on every call, so a theme change shows up on the next crop.
        val backgroundColor = ResourceUtils.getColor(R.color.windowBackground)
        val textColor = ResourceUtils.getColor(R.color.textColor)
        setToolbarColor(backgroundColor)
        setStatusBarColor(backgroundColor)
        setToolbarWidgetColor(textColor)
        isDarkStatusBarBlack(false)

        setCircleDimmedLayer(isCircle)
        withAspectRatio(aspectRatioX, aspectRatioY)
        isCropDragSmoothToCenter(true)
        // The spread operator passes the array as varargs; the same two types are also forbidden
        // from cropping just below.
        setSkipCropMimeType(*getSkipMimeTypes())
        isForbidCropGifWebp(true)
        isForbidSkipMultipleCrop(true)
        setMaxScaleMultiplier(maxScaleMultiplier)
    }
    return options
}

fun getSkipMimeTypes(): Array<String> {
    return arrayOf(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
}
