/*
 * Bridges a WebView file-chooser request to a media picker and sends the chosen files back to the
 * page. showFileChooser stores the page's callback, chooses image or video mode from the accepted
 * types, and opens the picker for one item with this object as its callback. onResult turns the
 * chosen media into file Uris and delivers them; onCancel delivers an empty array. Both then clear
 * the stored callback. The activity is held weakly, and the handler observes its lifecycle so that
 * on destroy it unregisters and drops any pending callback.
 */
package com.melnolia.mate.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.logging.Logger
import app.picture.MediaSelector
import app.picture.SelectorCallback
import app.picture.pathFileOf
import com.luck.picture.lib.entity.LocalMedia
import java.lang.ref.WeakReference

class WebViewChooseFileHandler(activity: FragmentActivity) :
    LifecycleEventObserver,
    SelectorCallback {
    /**
     * Weakly held so the handler does not keep the activity alive; once it is collected,
     * showFileChooser opens nothing.
     */
    private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)
    init {
        activity.lifecycle.addObserver(this)
    }
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            // After destroy, a late picker result finds no callback and is not delivered.
            filePathCallback = null
        }
    }
    /**
     * WebView 请求选择文件时使用，用于在选择完成或取消后回调 WebView。
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * 根据网页文件选择请求中的参数，决定允许选择的媒体类型。
     * 若 acceptTypes 为空，则默认允许选择所有类型（图片与视频）；
     * 当仅包含图片时为 [MediaSelector.ChooseMode.Image]，
     * 仅视频时为 [MediaSelector.ChooseMode.Video]，
     * 图片与视频同时存在时使用 [MediaSelector.ChooseMode.All]。
     */
    private fun resolveChooserMode(fileChooserParams: WebChromeClient.FileChooserParams): MediaSelector.ChooseMode {
        val acceptTypes = fileChooserParams.acceptTypes
        // A null or empty list means the page set no restriction.
        if (acceptTypes.isNullOrEmpty()) {
            return MediaSelector.ChooseMode.All
        }
        var hasImage = false
        var hasVideo = false
        acceptTypes.forEach { acceptType ->
            when {
                acceptType.startsWith("image", ignoreCase = true) -> hasImage = true
                acceptType.startsWith("video", ignoreCase = true) -> hasVideo = true
            }
        }
        // If neither flag is set, such as for ["application/pdf"], the mode falls through to
        // Image.
        return when {
            hasImage && hasVideo -> MediaSelector.ChooseMode.All
            hasVideo -> MediaSelector.ChooseMode.Video
            else -> MediaSelector.ChooseMode.Image
        }
    }
    /**
     * 供 WebChromeClient.onShowFileChooser 调用，接收网页的文件路径回调与参数，
     * 记录 [filePathCallback] 后通过图片选择器选择图片或视频；选择完成后再将 [android.net.Uri]
     * 数组回传给 WebView。
     * @param videoMaxSecond 选择视频时允许的最大时长（秒），默认为 1 小时。
     */
    fun showFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
        videoMaxSecond: Int = 3600,
    ): Boolean {
        Logger.log("tag", "onShowFileChooser start")
        // Stored before the picker opens so that onResult or onCancel can answer the same request
        // later.
        this.filePathCallback = filePathCallback
        activityRef.get()?.let { activity ->
            MediaSelector.showForActivityWithCount(
                activity,
                chooseMode = resolveChooserMode(fileChooserParams),
                maxCount = 1,
                maxVideoDuration = videoMaxSecond.toFloat(),
                callback = this,
            )
        }
        // Per the WebChromeClient contract, true tells the WebView that the request is handled and
        // the callback will be invoked.
        return true
    }
    /**
     * 图片选择器回调：将所选媒体的文件转为 [Uri] 回传给 WebView。
     */
    override fun onResult(files: List<LocalMedia>) {
        val fileUris = mutableListOf<Uri>()
        // Media whose pathFileOf returns null are skipped, so the array can be shorter than the
        // selection or empty.
        files.forEach { media ->
            media.pathFileOf()?.let { file ->
                fileUris.add(file.toUri())
            }
        }
        Logger.log("tag", "onPicturesSelected: fileUris=$fileUris")
        filePathCallback?.onReceiveValue(fileUris.toTypedArray())
        // Cleared so a repeated result cannot invoke the page's callback a second time.
        filePathCallback = null
    }
    /** 图片选择器取消回调：将空结果回传给 WebView 以结束本次文件选择。 */
    override fun onCancel() {
        Logger.log("tag", "onPictureCancel")
        filePathCallback?.onReceiveValue(emptyArray())
        filePathCallback = null
    }
}
