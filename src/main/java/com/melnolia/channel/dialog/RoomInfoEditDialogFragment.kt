/*
 * A dialog that edits either a room's name or its notice in one text field, chosen by a mode
 * stored in its arguments. newInstance puts the RoomInfo and the mode into the arguments and adds
 * the fragment itself; the roomInfo and editMode getters read them back on every access. initViews
 * sets the title, length limit and starting text for the mode, and confirm sends the trimmed text
 * to RoomManager with the matching saved and failed callback objects. Keyboard callbacks move the
 * root's bottom margin, and the keyboard is hidden on cancel, pause and view teardown.
 */
package com.melnolia.channel.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomInfoEditDialogBinding
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.base.utils.weak
import com.melnolia.mate.base.utils.weak2
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.dialog.MyComponentDialog
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.scope2.dismissNowSafely
import app.scope2.viewLifecycleScope
import app.scope2.setBottomMargin
import app.scope2.setMaxLength
import app.scope2.trimmedText
import app.click.DebouncedClickListener
import room.RoomManager
import app.ext.setTextKeepCursor

/**
 * 编辑房间信息的对话框
 * 包括房间名称和房间公告的编辑
 */
class RoomInfoEditDialogFragment : AbsBaseDialogFragment(), KeyboardHelper.OnKeyboardChangedListener {
    /**
     * Assigned in onCreateView; every member that touches views depends on that having run first.
     */
    private lateinit var binding: ChannelLayoutRoomInfoEditDialogBinding

    enum class EditMode {
        /**
         * 编辑房间名称
         */
        EditName,

        /**
         * 编辑房间公告
         */
        EditNotice;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MyComponentDialog(
            requireContext(),
            theme
        ).apply {
            // Runs when the dialog is cancelled and reads binding only at that moment, so the view
            // already exists.
            cancelListener = {
                KeyboardHelper.hideSoftInput(binding.contentEdit, true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelLayoutRoomInfoEditDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    //暂停的时候隐藏键盘
    override fun onPause() {
        super.onPause()
        KeyboardHelper.hideSoftInput(binding.contentEdit, true)
    }

    override fun onDestroyView() {
        //隐藏键盘
        KeyboardHelper.hideSoftInput(binding.contentEdit, true)
        // The keyboard is hidden before super.onDestroyView so contentEdit is still part of the
        // view when hideSoftInput runs.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this fragment so that KeyboardHelper calls onKeyboardChanged and
        // onKeyboardHidden below.
        KeyboardHelper.registerKeyboardFragment(this@RoomInfoEditDialogFragment)
        initViews()
    }

    /**
     * Read from arguments each time it is used; requireNotNull throws if the fragment was not
     * built with newInstance.
     */
    private val roomInfo: RoomInfo
        get() = requireNotNull(arguments?.getParcelable(ARG_ROOM_INFO))

    /**
     * as? turns a missing or wrong-typed value into null, which requireNotNull then rejects.
     */
    private val editMode: EditMode
        get() = requireNotNull(arguments?.getSerializable(ARG_MODE) as? EditMode)

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        configureWindow()
        //取消
        binding.cancelText.setOnClickListener(DebouncedClickListener {
            dismissNowSafely()
        })
        //确定
        binding.confirmButton.setOnClickListener(DebouncedClickListener {
            saveContent()
        })
        //监听内容变化
        binding.contentEdit.addTextChangedListener(TextCountWatcher(binding))
        when (editMode) {
            EditMode.EditName -> {
                binding.titleText.text = ResourceUtils.getString(R.string.channel_text_room_title)
                // The limit is set before the text, so the counter's maximum is already in place;
                // a name "abc" reads 3/10.
                binding.contentEdit.setMaxLength(10)
                val nameText = roomInfo.channelName
                // Blank also covers whitespace only, so a name of "  " is treated as no name and
                // the hint is shown instead.
                if (nameText.isNullOrBlank()) {
                    binding.contentEdit.setTextKeepCursor("")
                    binding.contentEdit.setHint(ResourceUtils.getString(R.string.channel_text_no_room_name))
                } else {
                    binding.contentEdit.setTextKeepCursor(nameText)
                }
            }

            EditMode.EditNotice -> {
                binding.titleText.text = ResourceUtils.getString(R.string.channel_text_room_notice_title)
                binding.contentEdit.setMaxLength(200)
                // The notice is nested one level deeper, and either the holder or its text may be
                // null.
                val notice = roomInfo.roomNotice?.roomNotice
                if (notice.isNullOrBlank()) {
                    binding.contentEdit.setTextKeepCursor("")
                    binding.contentEdit.setHint(ResourceUtils.getString(R.string.channel_text_no_room_notice))
                } else {
                    binding.contentEdit.setTextKeepCursor(notice)
                }
            }
        }
    }

    private fun configureWindow() {
        val immersionBar = ImmersionBar.with(this)
        // Colour int 0 is fully transparent, and together with fullScreen and
        // fitsSystemWindows(false) the content draws behind both system bars.
        immersionBar.statusBarColorInt(0)
        immersionBar.statusBarDarkFont(false)
        immersionBar.navigationBarColorInt(0)
        immersionBar.navigationBarDarkIcon(true)
        immersionBar.fullScreen(true)
        immersionBar.fitsSystemWindows(false)
        immersionBar.init()
        // Because content draws behind the navigation bar, the root gets bottom padding of that
        // bar's height; a 126px bar gives 126px of padding, and 0 falls back to 24dp.
        val barHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        val newHeight = when {
            barHeight == 0 -> {
                //获取不到高度的时候，默认弄个24dp
                ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
            }

            else -> {
                //获取到了，就使用正常的
                barHeight
            }
        }
        binding.root.setPadding(0, 0, 0, newHeight)
    }

    /**
     * This margin is separate from the navigation bar padding set in configureWindow, so the two
     * add up while the keyboard is open.
     */
    override fun onKeyboardChanged(state: Int, keyboardHeight: Int, screenHeight: Int) {
        //更改底部边距，用来适应键盘的高度
        binding.root.setBottomMargin(keyboardHeight)
    }

    override fun onKeyboardHidden() {
        //隐藏键盘的时候要更改边距
        binding.root.setBottomMargin(0)
    }

    /**
     * 保存内容
     */
    private fun saveContent() {
        val content = binding.contentEdit.trimmedText(true)
        // The mode is read again from arguments, so the same field's text goes to either the name
        // call or the notice call.
        when (editMode) {
            // The callback objects hold no state, so the fragment argument they receive is their
            // only link to this dialog; on success they close it.
            EditMode.EditName -> {
                //保存房间标题
                RoomManager.editRoomName(
                    scope = viewLifecycleScope,
                    roomId = roomInfo.channelId,
                    name = content,
                    weak(OnNameSaved),
                    weak2(OnNameFailed)
                )
            }

            EditMode.EditNotice -> {
                //保存房间公告
                RoomManager.editRoomNotice(
                    scope = viewLifecycleScope,
                    roomId = roomInfo.channelId,
                    notice = content,
                    weak(OnNoticeSaved),
                    weak2(OnNoticeFailed)
                )
            }
        }
    }

    companion object {
        /**
         * Keys shared by newInstance, which writes the bundle, and by the roomInfo and editMode
         * getters, which read it.
         */
        private const val ARG_ROOM_INFO = "roomInfo"
        private const val ARG_MODE = "editMode"

        /**
         * 创建并显示房间信息编辑对话框
         * @param fragmentManager fragment管理器
         * @param roomInfo 房间信息
         * @param editMode 编辑模式
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            roomInfo: RoomInfo,
            editMode: EditMode,
        ): RoomInfoEditDialogFragment {
            // Arguments are set before the transaction, so they are in place when lifecycle
            // callbacks read them.
            return RoomInfoEditDialogFragment().apply {
                arguments = bundleOf(
                    ARG_ROOM_INFO to roomInfo,
                    ARG_MODE to editMode,
                )
                // Adding by class-name tag also shows the dialog, so callers do not call show();
                // commitAllowingStateLoss avoids an exception after state is saved, at the risk of
                // losing the add.
                fragmentManager.beginTransaction()
                    .add(this, RoomInfoEditDialogFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }

}
