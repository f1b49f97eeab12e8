/*
 * Drives the media grid of a publish screen. It is a RecyclerView adapter over a mutable list of
 * image or video entries, and that list normally ends with a single add-button entry. Tapping the
 * add entry hides the keyboard and offers a choice of video or image. If the chosen kind differs
 * from what is already listed, the user must confirm clearing the list; the adapter then requests
 * the media read permission and opens the picker, limited to the slots still free. Picked files
 * become publish items inserted just before the add entry, which is removed once the limit is
 * reached and appended again when a removal leaves the list without it.
 */
package com.melnolia.mate.home.ui.moment.publish.adapter

import app.click.DebouncedClickListener
import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.logging.Logger
import app.picture.MediaSelector
import app.picture.SelectorCallback
import app.picture.cutFileOf
import app.picture.getVideoCoverFile
import app.picture.pathFileOf
import app.scope2.viewInflater
import app.toast.ToastHelper
import app.touch.ItemTouchAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutPublishAddItemViewBinding
import com.melnolia.mate.home.databinding.LayoutPublishImageItemViewBinding
import com.melnolia.mate.home.databinding.LayoutPublishVideoItemViewBinding
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import com.melnolia.mate.home.ui.moment.publish.adapter.holder.AddViewHolder
import com.melnolia.mate.home.ui.moment.publish.adapter.holder.ImageViewHolder
import com.melnolia.mate.home.ui.moment.publish.adapter.holder.PublishViewHolder
import com.melnolia.mate.home.ui.moment.publish.adapter.holder.VideoViewHolder
import com.melnolia.mate.ui.dialog.BottomListDialogFragment
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.launch
import publish.AddPublishItem
import publish.ImagePublishItem
import publish.PublishItem
import publish.PublishItemType
import publish.VideoPublishItem
import publish.toMediaInfo

/**
 * The activity supplies the fragment manager for every dialog, the lifecycle scope for video
 * processing, and the host for permission requests, the picker and ARouter navigation.
 */
class PublishAdapter(val activity: FragmentActivity) :
    RecyclerView.Adapter<PublishViewHolder>(),
    ItemTouchAdapter {
    /**
     * addItems is both the starting content and the reset content. Its getter returns one shared
     * list holding a single AddPublishItem, and replaceItems copies that element into items rather
     * than keeping the list itself.
     */
    companion object {
        // 只含添加按钮的列表
        val addItems get() = ADD_ITEM_LIST

        // 视频最大数量
        const val MAX_VIDEO_COUNT = 1

        // 视频最大时长
        const val MAX_VIDEO_DURATION = 120

        // 图片最大数量
        const val MAX_IMAGE_COUNT = 9

        // 只含添加按钮
        private val ADD_ITEM_LIST: List<PublishItem> = listOf(AddPublishItem())
    }

    //////////
    // 属性
    //////////

    // 元素
    private val items = mutableListOf<PublishItem>()

    // 获取全部媒体资源
    val mediaItems get() = items.filter { it.itemType != PublishItemType.Add }

    //////////
    // 视图
    //////////

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublishViewHolder {
        val layoutInflater = parent.viewInflater
        // viewType comes from getItemViewType. Any value other than the image or video type,
        // including that method's fallback, gets the add-button holder.
        return when (viewType) {
            PublishItemType.Image.viewType -> {
                val itemBinding =
                    LayoutPublishImageItemViewBinding.inflate(layoutInflater, parent, false)
                ImageViewHolder(itemBinding).also { holder ->
                    itemBinding.root.setOnClickListener(DebouncedClickListener {
                        // bindingAdapterPosition can be -1 while adapter changes are pending.
                        // getItemAt turns that, or any stale index, into null, so the tap is
                        // dropped.
                        val position = holder.bindingAdapterPosition
                        val item = getItemAt(position)
                        item ?: return@DebouncedClickListener
                        // The adapter position is passed on as the start index into the image-only
                        // list built in previewImages.
                        previewImages(position)
                    })
                    itemBinding.removeLayout.setOnClickListener(DebouncedClickListener {
                        val position = holder.bindingAdapterPosition
                        val item = getItemAt(position)
                        item ?: return@DebouncedClickListener
                        // After removal, an add entry is appended if the list is now empty or no
                        // longer ends with one. Example: nine images and no add entry; removing
                        // one leaves eight and appends the add entry, giving nine rows.
                        removeItemAt(position)
                        val lastIndex = items.size - 1
                        if (lastIndex < 0 || items[lastIndex].itemType != PublishItemType.Add) {
                            addItem(AddPublishItem())
                        }
                    })
                }
            }

            PublishItemType.Video.viewType -> {
                val itemBinding =
                    LayoutPublishVideoItemViewBinding.inflate(layoutInflater, parent, false)
                VideoViewHolder(itemBinding).also { holder ->
                    itemBinding.root.setOnClickListener(DebouncedClickListener {
                        val position = holder.bindingAdapterPosition
                        val item = getItemAt(position)
                        item ?: return@DebouncedClickListener
                        // Only video items open a preview; any other item is ignored inside
                        // previewVideo.
                        previewVideo(item)
                    })
                    itemBinding.removeLayout.setOnClickListener(DebouncedClickListener {
                        val position = holder.bindingAdapterPosition
                        val item = getItemAt(position)
                        item ?: return@DebouncedClickListener
                        // Same rule as for images. With the one-video limit the list is just the
                        // video, so removing it leaves it empty and an add entry is appended.
                        removeItemAt(position)
                        val lastIndex = items.size - 1
                        if (lastIndex < 0 || items[lastIndex].itemType != PublishItemType.Add) {
                            addItem(AddPublishItem())
                        }
                    })
                }
            }

            else -> {
                val itemBinding =
                    LayoutPublishAddItemViewBinding.inflate(layoutInflater, parent, false)
                // The add holder needs no position, because every tap on it opens the source
                // choice.
                AddViewHolder(itemBinding).also { _ ->
                    itemBinding.root.setOnClickListener(DebouncedClickListener {
                        hideKeyboardThenShowSourceDialog()
                    })
                }
            }
        }
    }

    override fun onBindViewHolder(holder: PublishViewHolder, position: Int) {
        val item = getItemAt(position)
        item ?: return
        // The bind is skipped only when position is out of range; the holder then keeps whatever
        // it showed before.
        holder.bind(position, item)
    }

    //////////
    // 拖拽接口
    //////////

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val fromItem = getItemAt(fromPosition)
        val toItem = getItemAt(toPosition)
        // A position outside the list refuses the move by returning false.
        if (fromItem == null || toItem == null) return false
        // Refusing a drop onto the add entry stops media from being placed after it.
        if (toItem.itemType == PublishItemType.Add) return false
        // 修改数据
        items.removeAt(fromPosition)
        // Remove-then-insert at toPosition matches what notifyItemMoved reports. Example: moving 0
        // to 2 in [A, B, C] removes A to give [B, C], then inserts at 2 to give [B, C, A].
        items.add(toPosition, fromItem)
        // 通知改变
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list fall back to the add view type instead of failing.
        return getItemAt(position)?.itemType?.viewType ?: PublishItemType.Add.viewType
    }

    override fun getItemCount() = items.size

    //////////
    // 方法
    //////////

    fun getItemAt(position: Int): PublishItem? {
        // getOrNull returns null for negative or too-large positions, including
        // RecyclerView.NO_POSITION.
        return items.getOrNull(position)
    }

    fun addItem(item: PublishItem) {
        items.add(item)
        // This notifies the new last index, so it must run after the add.
        notifyItemInserted(items.size - 1)
    }

    fun insertItems(position: Int, newItems: List<PublishItem>) {
        // An empty input returns early, so no zero-length range is ever notified.
        if (newItems.isEmpty()) return
        // position must lie within 0..size or addAll throws. The pick callbacks pass the index
        // captured before the picker opened.
        items.addAll(position, newItems)
        notifyItemRangeInserted(position, newItems.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newItems: List<PublishItem>) {
        items.clear()
        items.addAll(newItems)
        // A whole-list notify is used, since the old and new contents need not share any rows.
        notifyDataSetChanged()
    }

    fun removeItemAt(position: Int) {
        // This throws on an out-of-range position. Click handlers check with getItemAt first, and
        // the pick callbacks pass the current last index.
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    private fun showSourceDialog() {
        val fragmentManager = activity.supportFragmentManager
        // Order matters: the click handler below treats index 0 as video and index 1 as image.
        val sourceArray = listOf(
            ResourceUtils.getString(R.string.text_select_video),
            ResourceUtils.getString(R.string.text_select_image)
        )
        BottomListDialogFragment
            .newInstance(fragmentManager, sourceArray)
            .onItemClickListener = { index ->
                when (index) {
                    0 -> {
                        // Before picking video, any images are checked for, since the two kinds
                        // are not listed together.
                        checkImageBeforeVideoPick()
                    }

                    1 -> {
                        checkVideoBeforeImagePick()
                    }
                }
            }
    }

    //////////
    // 操作
    //////////

    private fun hideKeyboardThenShowSourceDialog() {
        KeyboardHelper.hideKeyboard(activity, true)
        // The dialog is posted to the decor view so it opens on a later pass of the main thread,
        // after the keyboard hide call has returned.
        activity.window.decorView.post {
            showSourceDialog()
        }
    }

    private fun previewImages(position: Int) {
        // 组装预览信息
        val imageInfoList = arrayListOf<UgcMediaInfo>()
        // Only image entries are collected. The tapped adapter position lines up with this list
        // because the pick checks keep images and videos apart and the add entry sits last.
        items.forEach {
            if (it is ImagePublishItem) {
                imageInfoList.add(it.image)
            }
        }
        // The preview receives the full image list plus the tapped position under the string keys
        // shown.
        ARouter.getInstance()
            .build("/home/images")
            .withInt("position", position)
            .withParcelableArrayList("imageList", imageInfoList)
            .navigation(activity)
    }

    private fun previewVideo(item: PublishItem) {
        if (item is VideoPublishItem) {
            ARouter.getInstance()
                .build("/home/video")
                .withParcelable("mediaInfo", item.toMediaInfo())
                .navigation(activity)
        }
    }

    private fun checkVideoBeforeImagePick() {
        // take(1) is used only to learn whether any video exists.
        val videoItems = items.filterIsInstance<VideoPublishItem>().take(1)
        // With no video, images are picked into the current list. Otherwise the user must confirm:
        // the list is reset to just the add entry, then images are picked.
        if (videoItems.isEmpty()) {
            pickImages()
        } else {
            // 先清空视频
            SystemDialogFragment.show(
                activity.supportFragmentManager,
                message = ResourceUtils.getString(R.string.video_and_image_cannot_publish_together),
                confirmText = ResourceUtils.getString(R.string.continue_publish),
                confirmListener = {
                    replaceItems(addItems)
                    pickImages()
                }
            )
        }
    }

    // 只能添加相同媒体，图片增加图片，视频增加视频
    private fun pickImages() {
        // lastIndex is where new images go, right before the trailing add entry. It is captured
        // now and reused in the picker callback. An empty list means the add entry is missing too,
        // so the pick is refused.
        val lastIndex = items.size - 1
        if (lastIndex < 0) {
            ToastHelper.shortToast(R.string.toast_data_error)
            return
        }
        // 剩余可选择数量
        val existedItems = items.filterIsInstance<ImagePublishItem>()
        // Example: 7 images give remainCount 2, which becomes the picker's maxCount; at 9 images
        // the limit toast is shown instead.
        val remainCount = MAX_IMAGE_COUNT - existedItems.size
        if (remainCount <= 0) {
            ToastHelper.shortToast(
                ResourceUtils.getString(
                    R.string.toast_publish_max_image,
                    MAX_IMAGE_COUNT
                )
            )
            return
        }
        // Android 13 and later use the image-specific read permission; older versions use external
        // storage read.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // A denied permission is only logged, and the user sees no message.
        PermissionLite
            .forActivity(activity)
            .withPermissions(permissions) // 设置权限动作
            .withDeniedAction { _, _ ->
                Logger.info("tag", "selectImageInternal fail: permission denied")
            }
            .withGrantedAction {
                Logger.debug("tag", "selectImageInternal start: permission granted")
                // Cropping and compression are on, and the callback reads the crop output file and
                // crop size.
                MediaSelector.showForActivityWithCount(
                    activity,
                    chooseMode = MediaSelector.ChooseMode.Image,
                    maxCount = remainCount,
                    enableCrop = true,
                    enableCompress = true,
                    ratioX = 0f,
                    ratioY = 0f,
                    callback = object : SelectorCallback {
                        override fun onResult(selectedMedias: List<LocalMedia>) {
                            val addItems = arrayListOf<ImagePublishItem>()
                            selectedMedias.forEach {
                                val coverFile = it.cutFileOf()
                                val width = it.cropImageWidth
                                val height = it.cropImageHeight
                                // A selection without a crop file, or with a zero crop width or
                                // height, is dropped silently. Type 2 marks an image entry, the
                                // same value later used for video covers.
                                if (coverFile != null && width != 0 && height != 0) {
                                    addItems.add(
                                        ImagePublishItem(
                                            UgcMediaInfo(
                                                type = 2,
                                                url = Uri.fromFile(coverFile).toString(),
                                                width = width,
                                                height = height
                                            )
                                        )
                                    )
                                }
                            }
                            Logger.debug(
                                "tag",
                                "selectImageInternal success: selectedItems=$addItems"
                            )
                            if (addItems.isNotEmpty()) {
                                // Inserting at lastIndex puts the new images before the add entry.
                                // Example: 7 images plus the add entry gives lastIndex 7. Picking
                                // 2 inserts them at 7 and 8, pushing the add entry to 9, and since
                                // 7 + 2 reaches 9 that entry is removed.
                                insertItems(lastIndex, addItems)
                                if ((existedItems.size + addItems.size) >= MAX_IMAGE_COUNT) {
                                    removeItemAt(items.size - 1)
                                }
                            } else {
                                // This toast shows when every selected file was dropped.
                                ToastHelper.shortToast(R.string.toast_data_error)
                            }
                        }
                    }
                )
            }
            .requestPermissions() // 开启权限申请
    }

    private fun checkImageBeforeVideoPick() {
        // This mirrors checkVideoBeforeImagePick: video is picked straight away unless images
        // exist, in which case confirming resets the list first.
        val imageItems = items.filterIsInstance<ImagePublishItem>().take(1)
        if (imageItems.isEmpty()) {
            pickVideos()
        } else {
            // 先清空图片
            SystemDialogFragment.show(
                activity.supportFragmentManager,
                message = ResourceUtils.getString(R.string.video_and_image_cannot_publish_together),
                confirmText = ResourceUtils.getString(R.string.continue_publish),
                confirmListener = {
                    replaceItems(addItems)
                    pickVideos()
                }
            )
        }
    }

    // 只能添加相同媒体，图片增加图片，视频增加视频
    private fun pickVideos() {
        // Same guard and insertion point as pickImages: new videos go before the trailing add
        // entry.
        val lastIndex = items.size - 1
        if (lastIndex < 0) {
            ToastHelper.shortToast(R.string.toast_data_error)
            return
        }
        // 剩余可选择数量
        val existedItems = items.filterIsInstance<VideoPublishItem>()
        // With MAX_VIDEO_COUNT at 1, remainCount is 1 on a list without videos and 0 once a video
        // exists, which shows the limit toast.
        val remainCount = MAX_VIDEO_COUNT - existedItems.size
        if (remainCount <= 0) {
            ToastHelper.shortToast(
                ResourceUtils.getString(
                    R.string.toast_publish_max_video,
                    MAX_VIDEO_COUNT
                )
            )
            return
        }
        // Android 13 and later ask for the video-specific read permission; older versions use
        // external storage read.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionLite
            .forActivity(activity)
            .withPermissions(permissions) // 设置权限动作
            .withDeniedAction { _, _ ->
                Logger.info("tag", "selectVideoInternal fail: permission denied")
            }
            .withGrantedAction {
                Logger.debug(
                    "tag",
                    "selectVideoInternal start: permission granted"
                )
                // Video picking has no crop or compress step, and clip length is capped at
                // MAX_VIDEO_DURATION, passed as a Float.
                MediaSelector.showForActivityWithCount(
                    activity,
                    chooseMode = MediaSelector.ChooseMode.Video,
                    maxCount = remainCount,
                    maxVideoDuration = MAX_VIDEO_DURATION.toFloat(),
                    enableCrop = false,
                    enableCompress = false,
                    callback = object : SelectorCallback {
                        override fun onCancel() {
                            Logger.info(
                                "tag",
                                "selectVideoInternal cancel"
                            )
                        }

                        override fun onResult(selectedMedias: List<LocalMedia>) {
                            // The results are handled in the activity's lifecycle scope, so the
                            // work is cancelled if the activity is destroyed. A non-cancelable
                            // loading dialog covers the wait.
                            activity.lifecycleScope.launch {
                                val fragmentManager = activity.supportFragmentManager
                                LoadingDialogFragment.show(fragmentManager, isCancelable = false)
                                val addItems = arrayListOf<VideoPublishItem>()
                                selectedMedias.forEach {
                                    val videoFile = it.pathFileOf()
                                    val coverFile = it.getVideoCoverFile()
                                    val width = it.width
                                    val height = it.height
                                    val duration = it.duration
                                    // A video is kept only if it has a file, a cover, a nonzero
                                    // width and height, and a nonzero duration.
                                    if (videoFile != null
                                        && coverFile != null
                                        && width != 0
                                        && height != 0
                                        && duration != 0L
                                    ) {
                                        // Each video becomes a type 1 entry plus a type 2 cover
                                        // entry of the same size. The duration is divided by 1000,
                                        // so 45000 becomes 45.
                                        addItems.add(
                                            VideoPublishItem(
                                                UgcMediaInfo(
                                                    type = 1,
                                                    url = Uri.fromFile(videoFile).toString(),
                                                    width = width,
                                                    height = height,
                                                    duration = duration / 1000L
                                                ),
                                                UgcMediaInfo(
                                                    type = 2,
                                                    url = Uri.fromFile(coverFile).toString(),
                                                    width = width,
                                                    height = height
                                                )
                                            )
                                        )
                                    }
                                }
                                // The loading dialog is dismissed before the list is changed or
                                // any toast is shown.
                                LoadingDialogFragment.dismissLoading(fragmentManager)
                                Logger.debug(
                                    "tag",
                                    "selectVideoInternal success: selectedItems=$addItems"
                                )
                                if (addItems.isNotEmpty()) {
                                    insertItems(lastIndex, addItems)
                                    // A pick only gets here with no existing video and at least
                                    // one new one, so the limit of 1 is always reached. The
                                    // trailing add entry is then removed, leaving just the video.
                                    if ((existedItems.size + addItems.size) >= MAX_VIDEO_COUNT) {
                                        removeItemAt(items.size - 1)
                                    }
                                } else {
                                    ToastHelper.shortToast(R.string.toast_data_error)
                                }
                            }
                        }
                    }
                )
            }
            .requestPermissions() // 开启权限申请
    }
}
