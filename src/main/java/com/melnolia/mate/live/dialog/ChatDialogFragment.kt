/*
 * A full-screen bottom dialog that shows either a chat list or a chat detail screen in flContent,
 * loading each screen through an ARouter path and swapping them with slide animations. show and
 * showDefault look for an instance already added under TAG and reuse it, changing only its
 * content; otherwise they add a new instance right away. Once the view is created, the dialog sets
 * up the bars, its dismiss handlers and the content height. It then subscribes to LiveCore's
 * bundleData, which opens the detail screen, and audioEnabledData, which opens the list. Finally
 * it picks the first screen from its arguments.
 */
package com.melnolia.mate.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.audio.LiveCore
import app.common.ResourceUtils
import app.scope2.setHeight
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogChatBinding
import com.gyf.immersionbar.ImmersionBar
import app.click.DebouncedClickListener

class ChatDialogFragment : DialogFragment() {

    companion object {
        val TAG: String = ChatDialogFragment::class.java.name

        /**
         * If an instance is already added, the bundle opens a detail screen there, so this
         * FragmentManager only ever holds one chat dialog. Otherwise the bundle becomes the new
         * dialog's arguments, and showContentFromArguments later sends them to showDetail.
         */
        fun show(fm: FragmentManager, content: Bundle): ChatDialogFragment {
            val existing = fm.findFragmentByTag(TAG) as? ChatDialogFragment
            if (existing != null && existing.isAdded) {
                existing.showDetail(content)
                return existing
            }
            val dialog = ChatDialogFragment().also { fragment ->
                fragment.arguments = content
            }
            // commitNowAllowingStateLoss adds the dialog at once, so a show call right after this
            // one finds it by TAG. It also does not throw after the host's state has been saved.
            fm.beginTransaction()
                .add(dialog, TAG)
                .commitNowAllowingStateLoss()
            return dialog
        }

        /**
         * Same as show but without arguments, so a new instance opens on the chat list.
         */
        fun showDefault(fm: FragmentManager): ChatDialogFragment {
            val existing = fm.findFragmentByTag(TAG) as? ChatDialogFragment
            if (existing != null && existing.isAdded) {
                existing.showChatList()
                return existing
            }
            val dialog = ChatDialogFragment()
            fm.beginTransaction()
                .add(dialog, TAG)
                .commitNowAllowingStateLoss()
            return dialog
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogChatBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog window exists by then. It fills the
        // screen and is anchored to the bottom.
        val window = dialog?.window ?: return
        window.setWindowAnimations(R.style.DialogWindowAnimation)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews sizes flContent before any child fragment is put into it.
        setupViews()
        observeViewModel()
        showContentFromArguments()
    }

    private fun observeViewModel() {
        // Any bundleData emission opens a new detail screen, and any audioEnabledData emission
        // returns to the list, whatever its value.
        LiveCore.bundleData.observe(viewLifecycleOwner) {
            showDetail(it)
        }
        LiveCore.audioEnabledData.observe(viewLifecycleOwner) {
            showChatList()
        }
    }

    private fun setupViews() {
        setupStatusBar()
        binding.touchOutside.setOnClickListener(
            DebouncedClickListener {
                // Tapping outside only dismisses when the dialog is cancelable, while the close
                // button always dismisses.
                if (isCancelable) {
                    dismissAllowingStateLoss()
                }
            }
        )
        binding.ivClose.setOnClickListener(
            DebouncedClickListener {
                dismissAllowingStateLoss()
            }
        )
        // Content is 55% of ScreenUtils.getScreenHeight(); e.g. 2000 gives 1100.
        val contentHeight = (ScreenUtils.getScreenHeight() * 0.55F).toInt()
        binding.flContent.setHeight(contentHeight)
    }

    private fun showContentFromArguments() {
        val args = arguments
        // Arguments are present only when the dialog was first created through show with a bundle.
        if (args != null) {
            showDetail(args)
        } else {
            showChatList()
        }
    }

    /**
     * 显示消息列表
     */
    private fun showChatList() {
        // navigation() returns Any, so the cast throws if the route does not resolve to a
        // Fragment. The list receives is_dialog = true.
        val fragment =
            (ARouter.getInstance().build("/chat/list").navigation() as Fragment).apply {
                arguments = bundleOf("is_dialog" to true)
            }
        // replace drops the previous child. The list slides in from the left, the opposite
        // direction to showDetail.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            .replace(R.id.flContent, fragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * 显示详情
     *
     * @param data Bundle
     */
    fun showDetail(data: Bundle) {
        // Public so that show can push a new detail into a dialog that is already open. Each call
        // builds a fresh detail fragment, so the previous detail's state is not kept.
        val fragment =
            (ARouter.getInstance().build("/chat/detail").navigation() as Fragment).apply {
                arguments = data
            }
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
            .replace(R.id.flContent, fragment)
            .commitNowAllowingStateLoss()
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this).apply {
            // The status bar gets color 0 and the navigation bar uses windowBackground, both with
            // light icons.
            statusBarColorInt(0)
            navigationBarColorInt(ResourceUtils.getColor(R.color.windowBackground))
            statusBarDarkFont(false)
            navigationBarDarkIcon(false)
            fullScreen(false)
            fitsSystemWindows(true)
            init()
        }
    }
}
