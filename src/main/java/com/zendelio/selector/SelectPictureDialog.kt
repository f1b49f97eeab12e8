/*
 * A bottom-anchored dialog offers camera, album or cancel, and launches a picker through
 * PictureHelper with options read from its arguments Bundle. The setters write into the Bundle
 * created at construction, so options can be set before the dialog is shown. Cancellation goes to
 * a SelectorCallback: the explicitly set one, else the parent fragment, else the activity.
 * hasChosen records that an outcome was already handled, so onDismiss reports onCancel only when
 * no other path did.
 */
package com.zendelio.selector

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.picture.PictureHelper
import app.picture.SelectorCallback
import com.luck.picture.lib.config.SelectMimeType
import com.belrovio.obs.R

class SelectPictureDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PictureSelectorStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views are found here, but their listeners are attached later in onActivityCreated.
        return inflater.inflate(R.layout.dialog_select_pic, container, false).also { view ->
            cancelView = view.findViewById(R.id.cancel)
            cameraView = view.findViewById(R.id.camera)
            albumView = view.findViewById(R.id.album)
        }
    }

    private var cancelView: TextView? = null
    private var cameraView: TextView? = null
    private var albumView: TextView? = null
    private var callback: SelectorCallback? = null
    /**
     * Set before dismiss() on every explicit path, so that onDismiss sends no second onCancel.
     */
    private var hasChosen = false

    private fun bindClickListeners() {
        cancelView?.setOnClickListener { onCancelClick(it) }
        cameraView?.setOnClickListener { onCameraClick(it) }
        albumView?.setOnClickListener { onAlbumClick(it) }
    }

    /**
     * The window exists by this point, so its attributes are set here: full width, wrapped height,
     * placed at the bottom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        dialog?.window?.attributes = params
        dialog?.setCanceledOnTouchOutside(true)
        // Back press or a touch outside still dismisses the dialog and reaches onDismiss.
        dialog?.setOnCancelListener { }
        bindClickListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!hasChosen) {
            resolveCallback()?.onCancel()
        }
    }

    /**
     * Either result marks the outcome handled before dismiss(). A non-OK result also reports
     * onCancel here, so onDismiss does not report it again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes of the camera and album pickers
        if (requestCode == 306
            || requestCode == 307
        ) {
            if (resultCode == Activity.RESULT_OK) {
                hasChosen = true
            } else {
                hasChosen = true
                resolveCallback()?.onCancel()
            }
            dismiss()
        }
    }

    /**
     * Sets hasChosen before dismiss(), so the onDismiss it triggers does not call onCancel a
     * second time.
     */
    private fun onCancelClick(view: View) {
        hasChosen = true
        resolveCallback()?.onCancel()
        dismiss()
    }

    /**
     * The dialog stays shown; it is dismissed only when onActivityResult sees a matching request
     * code.
     */
    private fun onCameraClick(view: View) {
        PictureHelper.openCameraFragment(
            this,
            getChooseMode(),
            isEnableCrop(),
            isCircle(),
            getVideoMaxSecond()
        )
    }

    /**
     * isCircle() feeds the isDisplaySelectionBox argument here.
     */
    private fun onAlbumClick(view: View) {
        PictureHelper.openGalleryFragment(
            this,
            getChooseMode(),
            getMaxCount(),
            getVideoMaxSecond(),
            isDisplayCamera(),
            isEnableCrop(),
            isDisplaySelectionBox = isCircle()
        )
    }

    /**
     * Null when no source implements SelectorCallback, in which case cancellations go unreported.
     */
    private fun resolveCallback(): SelectorCallback? {
        return callback
            ?: (parentFragment as? SelectorCallback)
            ?: (activity as? SelectorCallback)
    }

    /**
     * When a key is absent, the getters fall back to defaults: image mode, 1 item, 60 seconds, and
     * false for the flags.
     */
    fun setChooseMode(value: Int) {
        arguments?.putInt("chooseMode", value)
    }

    fun getChooseMode() = arguments?.getInt("chooseMode", SelectMimeType.ofImage()) ?: SelectMimeType.ofImage()

    fun setMaxCount(value: Int) {
        arguments?.putInt("maxCount", value)
    }

    fun getMaxCount() = arguments?.getInt("maxCount", 1) ?: 1

    fun setVideoMaxSecond(value: Int) {
        arguments?.putInt("videoMaxSecond", value)
    }

    fun getVideoMaxSecond() = arguments?.getInt("videoMaxSecond", 60) ?: 60

    fun setDisplayCamera(value: Boolean) {
        arguments?.putBoolean("isDisplayCamera", value)
    }

    fun isDisplayCamera() = arguments?.getBoolean("isDisplayCamera") ?: false

    fun setCircle(value: Boolean) {
        arguments?.putBoolean("isCircle", value)
    }

    fun isCircle() = arguments?.getBoolean("isCircle") ?: false

    fun setEnableCrop(value: Boolean) {
        arguments?.putBoolean("enableCrop", value)
    }

    fun isEnableCrop() = arguments?.getBoolean("enableCrop") ?: false

    /**
     * Kept only in a field, so it is lost when the fragment is recreated; resolveCallback then
     * falls back to the parent fragment or the activity.
     */
    fun setCallback(selectorCallback: SelectorCallback?) {
        this.callback = selectorCallback
    }

    /**
     * Gives the setters a Bundle to write into before the dialog is ever added.
     */
    init {
        arguments = Bundle()
    }

}
