/*
 * Collects a feedback category, a free-text description and uploaded images, then submits them
 * through FeedbackHelper. Category labels come from a string array and are kept as label/selected
 * pairs in a three-column grid, where tapping a cell moves the selection. Picking an image first
 * requests the read permission, then opens MediaSelector, which calls back onResult; the picked
 * file is uploaded and its returned key is appended or written over the slot in curImageIndex.
 * Because of this, pickNewImage or pickImageAt must set curImageIndex before the selector opens.
 * refreshImageGrid rebuilds the image list from imgs after every change.
 */
package com.melnolia.mate.feedback

import app.account.AppViewModel
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Scroller
import androidx.recyclerview.widget.GridLayoutManager
import app.scope2.setOnThrottledClickListener
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.feedback.databinding.ActivityFeedbackBinding
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.luck.picture.lib.entity.LocalMedia
import app.common.ResourceUtils
import app.feedback.FeedbackHelper
import feedback.FeedbackTypeBinder
import feedback.ImageItemBinder
import feedback.AddImageItemBinder
import app.logging.Logger
import app.photo.ReplacePhotoDialog
import app.picture.MediaSelector
import app.picture.SelectorCallback
import app.picture.cutFileOf
import ui.bar.StatusBarSpec
import app.toast.showShortToastRes
import app.toast.showShortToast
import app.tracking.PageInfo2
import app.http.ImageUploader

class FeedbackActivity : AbsBaseActivity(), SelectorCallback, PageInfo2 {
    lateinit var binding: ActivityFeedbackBinding

    private val typeAdapter = MultiTypeAdapter()
    /**
     * -1 means no category is selected; otherwise this is an index into types.
     */
    private var curType: Int = -1
    /**
     * Each pair is a label and whether it is drawn selected; typeAdapter holds this same list, so
     * replacing an entry changes what it shows once notified.
     */
    private val types = mutableListOf<Pair<String, Boolean>>()

    private var imageAdapter = MultiTypeAdapter()
    /**
     * -1 makes the next upload append to imgs; any other value is the slot in imgs to overwrite.
     */
    private var curImageIndex = -1
    /**
     * Holds upload keys rather than full URLs; refreshImageGrid adds the domain only for display.
     */
    private val imgs = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        types.addAll(resources.getStringArray(R.array.feedback_types).map { Pair(it, false) })
        initViews()
    }

    companion object {
        const val PAGE_NAME = "feedback"

        /**
         * pageSource may be null and is passed under the extra "page_source".
         */
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(ResourceUtils.getColor(R.color.windowBackground))

    private fun pickNewImage() {
        // Resetting the index makes onResult append the upload instead of replacing one.
        curImageIndex = -1
        // On Android 13 (TIRAMISU) and later the media-images permission is requested, on earlier
        // versions external storage read.
        val permissionsRequired = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionLite.forActivity(this)
            .withPermissions(permissionsRequired)
            .withGrantedAction {
                MediaSelector.showForActivityWithCount(
                    activity = this,
                    chooseMode = MediaSelector.ChooseMode.Image,
                    maxCount = 1,
                    enableCrop = true,
                    showCamera = true,
                    callback = this
                )
            }
            .requestPermissions()
    }

    /**
     * id is the tapped position; an index at or past the end of imgs is ignored.
     */
    private fun removeImage(id: Int) {
        curImageIndex = id
        if (imgs.size > curImageIndex) {
            imgs.removeAt(curImageIndex)
            refreshImageGrid()
        }
    }

    private fun initViews() {
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }
        })
        typeAdapter.register(
            Pair::class.java,
            FeedbackTypeBinder {
                // Tapping the already selected type does nothing, so a selection can only be
                // moved, never cleared. Example: with curType 0, tapping 2 marks types[2] true,
                // marks types[0] false, redraws item 0 and sets curType to 2.
                if (curType != it) {
                    var item = types[it]
                    item = item.copy(second = true)
                    types[it] = item
                    if (curType != -1) {
                        item = types[curType]
                        item = item.copy(second = false)
                        types[curType] = item
                        typeAdapter.notifyItemChanged(curType)
                    }
                    curType = it
                }
            }
        )
        typeAdapter.items = types
        binding.rev.itemAnimator = null
        binding.rev.layoutManager = GridLayoutManager(this, 3)
        binding.rev.adapter = typeAdapter

        // The Scroller, the vertical scrollbar and ScrollingMovementMethod together let a long
        // description scroll inside the field.
        binding.etDesc.setScroller(Scroller(this))
        binding.etDesc.isVerticalScrollBarEnabled = true
        binding.etDesc.movementMethod = ScrollingMovementMethod()

        binding.revPic.layoutManager = GridLayoutManager(this, 3)
        imageAdapter = MultiTypeAdapter()
        imageAdapter.register(
            String::class.java,
            ImageItemBinder {
                // Tapping an uploaded image offers to replace or delete the image at that
                // position.
                ReplacePhotoDialog(
                    this,
                    null,
                    true,
                    true,
                    clickReplace = {
                        pickImageAt(it)
                    },
                    clickDelete = {
                        removeImage(it)
                    }
                ).show()
            }
        )
        // Int items draw the add tile; javaObjectType matches the boxed Integer that
        // refreshImageGrid puts in the list.
        imageAdapter.register(Int::class.javaObjectType, AddImageItemBinder { pickNewImage() })
        binding.revPic.adapter = imageAdapter
        refreshImageGrid()

        binding.tvSubmit.isEnabled = true
        binding.tvSubmit.setOnThrottledClickListener {
            binding.tvSubmit.showLoading()
            // With no category chosen errorType is null; the description is trimmed and the stored
            // keys are sent as pictures.
            FeedbackHelper.sendFeedback(
                errorType = (if (curType < 0) null else types[curType])?.first,
                errorInfo = binding.etDesc.text?.toString()?.trim(),
                pictures = imgs,
                onSuccess = {
                    if (isStarted()) {
                        // Both callbacks touch the UI only while the activity is started; on
                        // success the page closes 500 ms later.
                        showShortToastRes(R.string.feedback_success)
                        binding.tvSubmit.hideLoading()
                        binding.root.postDelayed(
                            {
                                finish()
                            },
                            500
                        )
                    }
                },
                onFailure = {
                    if (isStarted()) {
                        showShortToast(it)
                        binding.tvSubmit.hideLoading()
                    }
                }
            )
        }
    }

    private fun pickImageAt(index: Int) {
        curImageIndex = index
        val permissionsRequired = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        PermissionLite.forActivity(this)
            .withPermissions(permissionsRequired)
            .withGrantedAction {
                MediaSelector.showForActivityWithCount(
                    activity = this,
                    chooseMode = MediaSelector.ChooseMode.Image,
                    maxCount = 1,
                    enableCrop = true,
                    showCamera = true,
                    callback = this
                )
            }
            .requestPermissions()
    }

    /**
     * Only the first picked file is used; if there is none, or cutFileOf yields null, nothing is
     * uploaded. A failed upload shows its message as a toast.
     */
    override fun onResult(files: List<LocalMedia>) {
        files.firstOrNull()?.cutFileOf()?.let {
            // The key, not the URL, is stored, at the position chosen by curImageIndex.
            ImageUploader.uploadFeedback(it, onSuccess = { url: String, key: String ->
                if (curImageIndex == -1) {
                    imgs += key
                } else {
                    imgs[curImageIndex] = key
                }
                refreshImageGrid()
                Logger.info(PAGE_NAME, "uploadImageOss $url")
            }, onFailure = ::showShortToast)
        }
    }

    // Shows the uploaded images and, while there are fewer than four, an "add" tile
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshImageGrid() {
        val items = mutableListOf<Any>()
        // The adapter is given the list before it is filled; since it is the same object, the
        // filled contents appear on the notify below.
        imageAdapter.items = items
        // With no config available the domain falls back to empty.
        val domain = AppViewModel.config?.ossConfig?.domain ?: ""
        items.addAll(imgs.map {
            domain + it
        })
        // Example: three images give three tiles plus the add tile; four images give no add tile,
        // so no further image can be added.
        if (items.size < 4) {
            items += 1
        }
        imageAdapter.notifyDataSetChanged()
    }

    override val pageName: String
        get() = PAGE_NAME
}
