/*
 * Opens the picture selector as a camera-style screen from an activity, or as a gallery from a
 * fragment or an activity. Each entry point checks its host first: if the host is destroyed, it
 * logs a warning, reports cancellation through the callback and opens nothing. Otherwise the
 * ChooseMode becomes the selector library's mime-type value and the video limit becomes whole
 * seconds before the PictureHelper call.
 */
package app.picture

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import app.scope2.isActivityDestroyed
import app.scope2.isOwnerDestroyed
import com.luck.picture.lib.config.SelectMimeType

/**
 * Entry points for the picture selector; each checks its host's lifecycle first, then passes to
 * PictureHelper, by name, those of its arguments that PictureHelper takes.
 */
object MediaSelector {

    /**
     * Ties each choice to the value the selector library gives for that media kind, so callers
     * pick a mode instead of passing raw mime-type integers.
     */
    enum class ChooseMode(val mimeType: Int) {
        Image(SelectMimeType.ofImage()),
        Video(SelectMimeType.ofVideo()),
        All(SelectMimeType.ofAll())
    }

    fun showForActivity(
        activity: FragmentActivity,
        chooseMode: ChooseMode = ChooseMode.Image,
        maxCount: Int = 60,
        showCamera: Boolean = true,
        showGallery: Boolean = true,
        enableCrop: Boolean = false,
        enableCompress: Boolean = false,
        enablePreview: Boolean = true,
        enableOriginal: Boolean = true,
        enableSingle: Boolean = false,
        ratioX: Float = 1f,
        ratioY: Float = 1f,
        maxVideoDuration: Float = 5f,
        callback: SelectorCallback? = null
    ) {
        // A destroyed activity cannot host the selector, so the call ends here; with a null
        // callback the caller is told nothing.
        if (activity.isActivityDestroyed) {
            Logger.warn("tag", "showSelector fail, activity lifecycle invalid")
            callback?.onCancel()
            return
        }
        // maxVideoDuration is truncated, not rounded, so 5.9f becomes 5 seconds; the mode's
        // mime-type value is passed as addressCode.
        PictureHelper.openCameraActivity(
            activity,
            addressCode = chooseMode.mimeType,
            maxVideoSecond = maxVideoDuration.toInt(),
            isEnableCrop = enableCrop,
            aspect_ratio_x = ratioX,
            aspect_ratio_y = ratioY,
            callback = callback
        )
    }

    fun showForFragment(
        fragment: Fragment,
        chooseMode: ChooseMode = ChooseMode.Image,
        minCount: Int = 1,
        maxCount: Int = 60,
        showCamera: Boolean = false,
        showGallery: Boolean = true,
        enablePreview: Boolean = true,
        enableCrop: Boolean = false,
        enableCompress: Boolean = false,
        enableOriginal: Boolean = true,
        enableSingle: Boolean = true,
        enableFullScreen: Boolean = false,
        ratioX: Float = 1f,
        ratioY: Float = 1f,
        maxVideoDuration: Float = 5f,
        callback: SelectorCallback? = null
    ) {
        // Checks the fragment's owner rather than an activity; on failure it logs the same message
        // and cancels like the other entry points.
        if (fragment.isOwnerDestroyed) {
            Logger.warn("tag", "showSelector fail, activity lifecycle invalid")
            callback?.onCancel()
            return
        }
        // maxCount reaches the gallery as maxSelectNum, so by default up to 60 items can be
        // chosen; camera display follows showCamera, which is off by default here.
        PictureHelper.openGalleryFragment(
            fragment,
            chooseMode = chooseMode.mimeType,
            maxSelectNum = maxCount,
            maxVideoSecond = maxVideoDuration.toInt(),
            isDisplayCamera = showCamera,
            isEnableCrop = enableCrop,
            aspect_ratio_x = ratioX,
            aspect_ratio_y = ratioY,
            callback = callback
        )
    }

    fun showForActivityWithCount(
        activity: FragmentActivity,
        chooseMode: ChooseMode = ChooseMode.Image,
        minCount: Int = 1,
        maxCount: Int = 60,
        showCamera: Boolean = false,
        showGallery: Boolean = true,
        enablePreview: Boolean = true,
        enableCrop: Boolean = false,
        enableCompress: Boolean = false,
        enableOriginal: Boolean = true,
        enableSingle: Boolean = true,
        enableFullScreen: Boolean = false,
        ratioX: Float = 1f,
        ratioY: Float = 1f,
        maxVideoDuration: Float = 5f,
        callback: SelectorCallback? = null
    ) {
        // Same guard as showForActivity, but this path opens the gallery screen instead of the
        // camera one.
        if (activity.isActivityDestroyed) {
            Logger.warn("tag", "showSelector fail, activity lifecycle invalid")
            callback?.onCancel()
            return
        }
        PictureHelper.openGalleryActivity(
            activity,
            chooseMode = chooseMode.mimeType,
            maxSelectNum = maxCount,
            maxVideoSecond = maxVideoDuration.toInt(),
            isDisplayCamera = showCamera,
            isEnableCrop = enableCrop,
            aspect_ratio_x = ratioX,
            aspect_ratio_y = ratioY,
            callback = callback
        )
    }

}
