/*
 * Opens the picture selector library's camera or gallery screen from an Activity or a Fragment and
 * reports the picked media through a SelectorCallback. Each public open method only creates the
 * PictureSelector for its host and wraps the callback in a listener. startCamera and startGallery
 * then configure compression, optional cropping and video length limits, and launch the screen
 * with forResult. The first time the object is used, its init block registers an application
 * lifecycle callback that restyles the system bars of the crop and selector activities. Every
 * listener forwards cancel as is, replaces a null result with an empty list and ignores a null
 * callback.
 */
package app.picture

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.ActivityCallbacksAdapter
import app.common.ResourceUtils
import app.picture.MediaSelector.ChooseMode
import app.picture.style.buildStyle
import app.picture2.CropEngine
import app.picture2.ImageCompressEngine
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.belrovio.obs.R
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.UCropMultipleActivity
import foundation.getApplication

object PictureHelper {

    private const val REQUEST_CODE_CROP = 306
    private const val REQUEST_CODE_CROP_MULTIPLE = 307
    /**
     * The check matches the exact runtime class, so subclasses of these three activities are not
     * restyled. The framework delivers onActivityPostCreated only on Android 10 (API 29) and
     * newer, after the activity's onCreate has finished.
     */
    private val statusBarCallback = object : ActivityCallbacksAdapter() {
        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            val activityClass: Class<out Activity> = activity::class.java
            if (activityClass == UCropActivity::class.java
                || activityClass == UCropMultipleActivity::class.java
                || activityClass == PictureSelectorSupporterActivity::class.java
            ) {
                applyStatusBar(activity)
            }
        }
    }

    /**
     * Object initialization runs once per process, so the callback is registered once and never
     * removed. Activities created before PictureHelper is first used are not styled.
     */
    init {
        getApplication().registerActivityLifecycleCallbacks(statusBarCallback)
    }


    /**
     * Arguments are passed to startCamera by position in its exact parameter order. Many
     * neighbouring parameters share the type Boolean or Float, so reordering either list would
     * silently swap options.
     */
    @JvmOverloads
    @Suppress("LocalVariableName")
    fun openCameraActivity(
        activity: Activity,
        addressCode: Int,
        maxVideoSecond: Int = 60,
        /**是否开启裁剪**/
        isEnableCrop: Boolean = true,
        /**是否支持放大缩小图片**/
        isCropZoomEnabled: Boolean = true,
        /**是否支持旋转图片*/
        isCropRotateEnabled: Boolean = false,
        /**是否可拖动裁剪框(固定)*/
        isFixCropFrameEnabled: Boolean = false,
        isFreeStyleCropEnabled: Boolean = true,
        isEnableCropDragFrame: Boolean = true,
        isDisplaySelectionBox: Boolean = false,
        aspect_ratio_x: Float = 1f,
        aspect_ratio_y: Float = 1f,
        cropDragMaxZoomTimes: Float = 5f,

        callback: SelectorCallback? = null
    ) {
        startCamera(
            PictureSelector.create(activity),
            addressCode,
            maxVideoSecond,
            isEnableCrop,
            isCropZoomEnabled,
            isCropRotateEnabled,
            isFixCropFrameEnabled,
            isFreeStyleCropEnabled,
            isEnableCropDragFrame,
            isDisplaySelectionBox,
            aspect_ratio_x,
            aspect_ratio_y,
            cropDragMaxZoomTimes,
            CameraActivityListener(callback)
        )
    }

    /**
     * Only cropping on or off, the selection box and the video length are exposed here. The other
     * crop options take startCamera's defaults: zoom on, rotate off, fixed frame off, free-style
     * crop on, drag frame on, a 1:1 aspect ratio and 5x maximum zoom.
     */
    @JvmOverloads
    fun openCameraFragment(
        fragment: Fragment,
        addressCode: Int,
        isEnableCrop: Boolean,
        isDisplaySelectionBox: Boolean,
        maxVideoSecond: Int = 60,
        callback: SelectorCallback? = null
    ) {
        // isDisplaySelectionBox and listener must be named because they come after parameters that
        // are left at their defaults.
        startCamera(
            PictureSelector.create(fragment),
            addressCode,
            maxVideoSecond,
            isEnableCrop,
            isDisplaySelectionBox = isDisplaySelectionBox,
            listener = CameraFragmentListener(callback)
        )
    }

    /**
     * The compression engine is always set. A CropEngine is built only when isEnableCrop is true;
     * otherwise all the other crop parameters are ignored.
     */
    private fun startCamera(
        selector: PictureSelector,
        addressCode: Int,
        maxVideoSecond: Int = 60,
        isEnableCrop: Boolean = true,
        isCropZoomEnabled: Boolean = true,
        isCropRotateEnabled: Boolean = false,
        isFixCropFrameEnabled: Boolean = false,
        isFreeStyleCropEnabled: Boolean = true,
        isEnableCropDragFrame: Boolean = true,
        isDisplaySelectionBox: Boolean = false,
        aspect_ratio_x: Float = 1f,
        aspect_ratio_y: Float = 1f,
        cropDragMaxZoomTimes: Float = 5f,
        listener: OnResultCallbackListener<LocalMedia>,
    ) {
        // addressCode is passed unchanged as openCamera's argument.
        val openCamera = selector.openCamera(addressCode)
        openCamera.setCompressEngine(ImageCompressEngine())
        if (isEnableCrop) {
            openCamera.setCropEngine(
                CropEngine(
                    isCropZoomEnabled,
                    isCropRotateEnabled,
                    isFixCropFrameEnabled,
                    isFreeStyleCropEnabled,
                    isEnableCropDragFrame,
                    isDisplaySelectionBox,
                    aspect_ratio_x,
                    aspect_ratio_y,
                    cropDragMaxZoomTimes
                )
            )
        }
        // maxVideoSecond caps recording length; with the default of 60, recording is limited to 60
        // seconds.
        openCamera.setRecordVideoMaxSecond(maxVideoSecond)
        // Launches the camera. The result or a cancel comes back later through the listener, not
        // as a return value.
        openCamera.forResult(listener)
    }

    /**
     * Forwards to startGallery by position, so this parameter list must stay in the same order as
     * startGallery's.
     */
    @JvmOverloads
    @Suppress("LocalVariableName")
    fun openGalleryActivity(
        activity: Activity,
        chooseMode: Int,
        maxSelectNum: Int,
        maxVideoSecond: Int = 60,
        isDisplayCamera: Boolean = false,
        isEnableCrop: Boolean = true,
        isCropZoomEnabled: Boolean = true,
        isCropRotateEnabled: Boolean = false,
        isFixCropFrameEnabled: Boolean = false,
        isFreeStyleCropEnabled: Boolean = true,
        isEnableCropDragFrame: Boolean = true,
        isDisplaySelectionBox: Boolean = false,
        aspect_ratio_x: Float = 1f,
        aspect_ratio_y: Float = 1f,
        cropDragMaxZoomTimes: Float = 5f,
        callback: SelectorCallback? = null
    ) {
        startGallery(
            PictureSelector.create(activity),
            chooseMode,
            maxSelectNum,
            maxVideoSecond,
            isDisplayCamera,
            isEnableCrop,
            isCropZoomEnabled,
            isCropRotateEnabled,
            isFixCropFrameEnabled,
            isFreeStyleCropEnabled,
            isEnableCropDragFrame,
            isDisplaySelectionBox,
            aspect_ratio_x,
            aspect_ratio_y,
            cropDragMaxZoomTimes,
            GalleryActivityListener(callback)
        )

    }

    /**
     * Same as openGalleryActivity except that the selector is created from the Fragment and a
     * fragment listener is used.
     */
    @JvmOverloads
    @Suppress("LocalVariableName")
    fun openGalleryFragment(
        fragment: Fragment,
        chooseMode: Int,
        maxSelectNum: Int,
        maxVideoSecond: Int = 60,
        isDisplayCamera: Boolean = false,
        isEnableCrop: Boolean = true,
        isCropZoomEnabled: Boolean = true,
        isCropRotateEnabled: Boolean = false,
        isFixCropFrameEnabled: Boolean = false,
        isFreeStyleCropEnabled: Boolean = true,
        isEnableCropDragFrame: Boolean = true,
        isDisplaySelectionBox: Boolean = false,
        aspect_ratio_x: Float = 1f,
        aspect_ratio_y: Float = 1f,
        cropDragMaxZoomTimes: Float = 5f,
        callback: SelectorCallback? = null
    ) {
        // The argument order mirrors startGallery's parameter list exactly.
        startGallery(
            PictureSelector.create(fragment),
            chooseMode,
            maxSelectNum,
            maxVideoSecond,
            isDisplayCamera,
            isEnableCrop,
            isCropZoomEnabled,
            isCropRotateEnabled,
            isFixCropFrameEnabled,
            isFreeStyleCropEnabled,
            isEnableCropDragFrame,
            isDisplaySelectionBox,
            aspect_ratio_x,
            aspect_ratio_y,
            cropDragMaxZoomTimes,
            GalleryFragmentListener(callback)
        )

    }

    /**
     * Configures and launches the gallery. The image engine is always the shared Glide engine, and
     * the UI style, compression engine and video limits are always applied. Cropping is added only
     * when isEnableCrop is true.
     */
    private fun startGallery(
        selector: PictureSelector,
        chooseMode: Int,
        maxSelectNum: Int,
        maxVideoSecond: Int = 60,
        isDisplayCamera: Boolean = false,
        isEnableCrop: Boolean = true,
        isCropZoomEnabled: Boolean = true,
        isCropRotateEnabled: Boolean = false,
        isFixCropFrameEnabled: Boolean = false,
        isFreeStyleCropEnabled: Boolean = true,
        isEnableCropDragFrame: Boolean = true,
        isDisplaySelectionBox: Boolean = false,
        aspect_ratio_x: Float = 1f,
        aspect_ratio_y: Float = 1f,
        cropDragMaxZoomTimes: Float = 5f,
        listener: OnResultCallbackListener<LocalMedia>,
    ) {
        // chooseMode goes straight to openGallery. It is also compared with
        // ChooseMode.All.mimeType below to decide whether images and videos may be picked
        // together.
        val pictureSelectionModel = selector.openGallery(chooseMode)
        //设置图形加载引擎
        pictureSelectionModel.setImageEngine(GlideImageEngine.engine)
        //设置最大的选择数量
        pictureSelectionModel.setMaxSelectNum(maxSelectNum)
        // When isEnableCrop is false, every crop-related parameter has no effect.
        if (isEnableCrop) {
            pictureSelectionModel.setCropEngine(
                CropEngine(
                    isCropZoomEnabled,
                    isCropRotateEnabled,
                    isFixCropFrameEnabled,
                    isFreeStyleCropEnabled,
                    isEnableCropDragFrame,
                    isDisplaySelectionBox,
                    aspect_ratio_x,
                    aspect_ratio_y,
                    cropDragMaxZoomTimes
                )
            )
        }
        //是否支持图片和视频混选
        pictureSelectionModel.isWithSelectVideoImage(chooseMode == ChooseMode.All.mimeType)
        //样式设置
        pictureSelectionModel.setSelectorUIStyle(buildStyle())
        //图形压缩引擎
        pictureSelectionModel.setCompressEngine(ImageCompressEngine())
        //是否显示相机
        pictureSelectionModel.isDisplayCamera(isDisplayCamera)
        // Any maxSelectNum above 1 gives multiple selection; 1, 0 or a negative value gives single
        // selection. For example, 9 allows up to nine items, while 1 returns after a single pick.
        pictureSelectionModel.setSelectionMode(if (maxSelectNum > 1) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
        //视频时长筛选
        pictureSelectionModel.setFilterVideoMaxSecond(maxVideoSecond)
        // The same maxVideoSecond both filters the listed videos and caps recording from the
        // gallery's camera entry, so the two limits cannot differ.
        pictureSelectionModel.setRecordVideoMaxSecond(maxVideoSecond)
        // The result is delivered asynchronously through the listener once the user confirms or
        // cancels.
        pictureSelectionModel.forResult(listener)
    }


    /**
     * Gives both the status bar and the navigation bar the window background colour with light
     * icons. The window stays out of full screen, and fitsSystemWindows keeps content from drawing
     * under the bars. init() applies these settings, so it must be the last call in the block.
     */
    private fun applyStatusBar(activty: Activity) {
        ImmersionBar.with(activty).apply {
            statusBarColorInt(ResourceUtils.getColor(R.color.windowBackground))
            statusBarDarkFont(false)
            navigationBarColorInt(ResourceUtils.getColor(R.color.windowBackground))
            navigationBarDarkIcon(false)
            fullScreen(false)
            fitsSystemWindows(true)
            init()
        }
    }

    /**
     * All four listener classes behave the same way. Callers always receive a non-null list,
     * possibly empty, and a null callback makes both events no-ops.
     */
    private class GalleryActivityListener(private val callback: SelectorCallback?) :
        OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            callback?.onResult(result ?: emptyList())

        }
    }

    /**
     * Used only for gallery screens opened from a Fragment.
     */
    private class GalleryFragmentListener(private val callback: SelectorCallback?) :
        OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            callback?.onResult(result ?: emptyList())
        }
    }

    /**
     * Used only for camera screens opened from an Activity.
     */
    private class CameraActivityListener(private val callback: SelectorCallback?) :
        OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            callback?.onResult(result ?: emptyList())

        }
    }

    /**
     * Used only for camera screens opened from a Fragment.
     */
    private class CameraFragmentListener(private val callback: SelectorCallback?) :
        OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
            callback?.onCancel()
        }

        override fun onResult(result: ArrayList<LocalMedia>?) {
            callback?.onResult(result ?: emptyList())
        }
    }


}
