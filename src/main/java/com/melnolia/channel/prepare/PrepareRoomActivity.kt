/*
 * Sets up a room before it opens. It reads a room info and a category list from the launching
 * intent, shows the room's background and name, and lays out the categories as single-choice tags.
 * The tag chosen is kept in selectedCategory: showCategories sets it first, and tag taps change
 * it. submitCreateRoom reads it after checking that the trimmed name is not blank. It then asks
 * RoomManager to create the room, and on success opens RoomActivity and closes this screen. start
 * writes the intent extras under the same keys that the lazy properties read.
 */
package com.melnolia.channel.prepare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.channel.R
import com.melnolia.channel.api.data.UserRoomInfo
import com.melnolia.channel.databinding.ChannelLayoutPrepareRoomActivityBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomTagItemViewBinding
import com.melnolia.channel.model.data.RoomCategory
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.channel.room.RoomActivity
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.utils.runWhenActiveWith1
import com.melnolia.mate.base.utils.runWhenActiveWith2
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.gyf.immersionbar.ImmersionBar
import app.push.PushFilter
import app.push.PushHandler
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.trimmedText
import app.ext.setTextKeepCursor
import app.toast.ToastHelper
import app.click.DebouncedClickListener
import room.RoomManager
import ui.bar.BarSpec

@Route(path = "/room/prepare")
class PrepareRoomActivity : AbsBaseActivity(), PushHandler, PushFilter {

    private val binding: ChannelLayoutPrepareRoomActivityBinding by lazy {
        ChannelLayoutPrepareRoomActivityBinding.inflate(layoutInflater)
    }

    private var selectedCategory: RoomCategory? = null

    private val roomInfo by lazy {
        // The intent is read on first access, which is bindRoomInfo during onCreate. If the extra
        // is missing, that access throws, so the screen fails as it starts.
        intent?.getParcelableExtra<UserRoomInfo>("roomInfo") ?: throw IllegalArgumentException("roomInfo is null")
    }

    private val categoryList by lazy {
        intent?.getParcelableArrayListExtra<RoomCategory>("categoryList") ?: throw IllegalArgumentException("categoryList is null")
    }

    override val barSpec: BarSpec get() {
        return BarSpec(0, 0, BarSpec.BarMode.Dark, BarSpec.BarMode.Dark, true, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The padding must be applied after setContentView, so that llContent clears the system
        // bars.
        applyStatusBarPadding()
        bindClickListeners()
        bindRoomInfo()
    }

    private fun bindRoomInfo() {
        binding.apply {
            ivBackground.loadImageSimple(roomInfo.backgroundUrl, size = ImageSize.XL)
            etRoomName.setTextKeepCursor(roomInfo.channelName)
            showCategories(roomInfo.category, categoryList)
        }
    }

    private fun bindClickListeners() {
        binding.apply {
            flClose.setOnClickListener(DebouncedClickListener {
                finish()
            })

            tvStart.setOnClickListener(DebouncedClickListener {
                submitCreateRoom()
            })
        }
    }

    private fun showCategories(selected: RoomCategory?, list: List<RoomCategory>) {
        selectedCategory = selected
        binding.flTags.removeAllViews()

        list.forEachIndexed { index, type ->
            val view = createTagView(type)
            // Tags are matched on value, not on identity. A category equal in value but from
            // another object still lights its tag. A null selection lights none and leaves
            // selectedCategory null, so start shows an error toast until a tag is tapped.
            view.isSelected = selected?.value == type.value
            binding.flTags.addView(view)

            view.setOnClickListener(DebouncedClickListener {
                // Tags are found by index. This relies on flTags holding exactly one child per
                // list item, in list order, which holds because removeAllViews runs before the
                // loop.
                for (i in 0 until list.size) {
                    binding.flTags.getChildAt(i).isSelected = false
                }
                binding.flTags.getChildAt(index).isSelected = true
                // The category is read from the list by the captured index. For a list of three
                // with index 1, the second item becomes the selection.
                selectedCategory = list[index]
            })
        }
    }

    private fun createTagView(item: RoomCategory): View {
        val itemViewBinding = ChannelLayoutRoomTagItemViewBinding.inflate(LayoutInflater.from(binding.flTags.context), binding.flTags, false)
        itemViewBinding.root.text = item.label
        return itemViewBinding.root
    }

    private fun submitCreateRoom() {
        val name = binding.etRoomName.trimmedText(true)
        if (name.isBlank()) {
            ToastHelper.showShortToastRes(R.string.channel_text_channel_name_is_empty)
            return
        }
        val selectedTag = selectedCategory
        if (selectedTag == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }

        // The loading dialog is dismissed in both the success callback and the failure callback.
        LoadingDialogFragment.show(supportFragmentManager)
        RoomManager.createRoom(lifecycleScope,
                roomInfo.channelId,
                name,
                selectedTag.value,
                runWhenActiveWith1 { currentUser: RoomUser ->
                    LoadingDialogFragment.dismissLoading(supportFragmentManager)
                    // The whole incoming extras bundle is passed on, so RoomActivity receives
                    // page_source, roomInfo and categoryList as they came.
                    RoomActivity.launch(intent?.extras)
                    finish()
                }, runWhenActiveWith2 { code: Int, msg: String ->
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            // On failure the error code is ignored and the server message is shown as it stands;
            // this screen stays open for another try.
            ToastHelper.showShortToast(msg)
        })
    }

    private fun applyStatusBarPadding() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val navBarHeight = ImmersionBar.getNavigationBarHeight(this)
        // Top padding equals the status bar height and bottom padding equals the navigation bar
        // height.
        binding.llContent.setPadding(0, statusBarHeight, 0, navBarHeight)
    }

    companion object {
        fun start(context: Context, categoryList: List<RoomCategory>, roomInfo: UserRoomInfo, pageSource: String? = null) {
            val intent = Intent(context, PrepareRoomActivity::class.java).apply {
                // These keys must match the lazy reads above, or the screen throws when it opens.
                putExtra("categoryList", ArrayList(categoryList))
                putExtra("roomInfo", roomInfo)
                putExtra("page_source", pageSource)
                // These two flags together reuse an instance already on the back stack and finish
                // the activities above it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(intent)
        }
    }
}
