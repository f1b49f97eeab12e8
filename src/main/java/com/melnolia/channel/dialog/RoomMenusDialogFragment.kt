/*
 * Shows a dialog listing room operations in a top panel and a bottom panel. The companion's show()
 * puts two LinkedLists into the arguments bundle and adds the fragment. Later, onCreateView
 * inflates the binding and onViewCreated styles the window and builds both panels from those
 * arguments. Tapping an item passes its RoomOperate to listener, and the cancel text dismisses the
 * dialog.
 */
package com.melnolia.channel.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.click.DebouncedClickListener
import app.common.ResourceUtils
import app.events2.ActivityCallback
import app.scope2.viewInflater
import app.user.RoomOperate
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutOperateItemViewBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomMenusDialogBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import java.util.LinkedList

class RoomMenusDialogFragment : AbsBaseDialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view exists or lateinit throws.
     */
    private lateinit var binding: ChannelLayoutRoomMenusDialogBinding

    /**
     * It is not stored in the arguments, so a recreated fragment starts with null and item taps
     * are ignored until a caller sets it again.
     */
    var listener: ActivityCallback? = null

    /**
     * The status and navigation bars become transparent and the dialog goes full screen without
     * fitting system windows, so the root must pad itself clear of the bars.
     */
    private fun applyWindowStyle() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(Color.TRANSPARENT)
            statusBarDarkFont(false)
            navigationBarColorInt(Color.TRANSPARENT)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }

        // The bottom padding equals the navigation bar height so the last row sits above the bar;
        // the top always gets dp_24.
        val bottomInset = ImmersionBar.getNavigationBarHeight(requireActivity())
        val paddingTop = ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        // Without a bottom inset the default padding is used instead.
        val paddingBottom = if (bottomInset == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else bottomInset
        binding.root.setPadding(0, paddingTop, 0, paddingBottom)
    }

    /**
     * Each panel is cleared before it is filled, so calling this again rebuilds the items instead
     * of duplicating them. The top list is read from the arguments again on each getTopOperateList
     * call.
     */
    private fun populateOperatePanels() {
        binding.topPanel.removeAllViews()
        getTopOperateList().forEach { operate ->
            val view = createOperateItemView(binding.topPanel, operate).apply {
                // Passes the fragment's nullable activity, which is null once the fragment is
                // detached.
                setOnClickListener(DebouncedClickListener {
                    listener?.handle(activity, operate)
                })
            }
            binding.topPanel.addView(view)
        }
        // The top panel and the divider hide together when the top list is empty. The bottom
        // panel's visibility is left as it is, even when empty.
        binding.topPanel.visibility = if (getTopOperateList().isNotEmpty()) View.VISIBLE else View.GONE
        binding.divider.visibility = if (getTopOperateList().isEmpty()) View.GONE else View.VISIBLE

        binding.bottomPanel.removeAllViews()
        getBottomOperateList().forEach { operate ->
            val view = createOperateItemView(binding.bottomPanel, operate).apply {
                setOnClickListener(DebouncedClickListener {
                    listener?.handle(activity, operate)
                })
            }
            binding.bottomPanel.addView(view)
        }

        // Dismissing with state loss allowed avoids an exception if the host has already saved its
        // state.
        binding.cancelText.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
    }

    private fun setUpUi() {
        applyWindowStyle()
        populateOperatePanels()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutRoomMenusDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The UI is built here because the binding and requireActivity() are only usable once the view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpUi()
    }

    private fun createOperateItemView(parent: ViewGroup, roomOperate: RoomOperate): View {
        // Inflated with attachToRoot false so parent supplies the layout params while
        // populateOperatePanels adds the view itself.
        return ChannelLayoutOperateItemViewBinding.inflate(parent.viewInflater, parent, false).let {
            it.ivIcon.setImageResource(roomOperate.icon)
            it.tvName.setText(roomOperate.text)
            it.root
        }
    }

    private fun getTopOperateList(): LinkedList<RoomOperate> {
        // A missing bundle, a missing key or a non-LinkedList value all give an empty list, so the
        // panel renders empty instead of failing.
        return arguments?.getSerializable("topOperateList") as? LinkedList<RoomOperate>
            ?: LinkedList()
    }

    private fun getBottomOperateList(): LinkedList<RoomOperate> {
        return arguments?.getSerializable("bottomOperateList") as? LinkedList<RoomOperate>
            ?: LinkedList()
    }

    companion object {
        /**
         * The keys here must match the ones the getters read. The fragment is returned so the
         * caller can set listener after the commit.
         */
        fun show(
            fragmentManager: FragmentManager,
            topOperateList: LinkedList<RoomOperate>,
            bottomOperateList: LinkedList<RoomOperate>,
        ): RoomMenusDialogFragment {
            val fragment = RoomMenusDialogFragment()
            fragment.arguments = bundleOf(
                "topOperateList" to topOperateList,
                "bottomOperateList" to bottomOperateList,
            )
            // Tagged with the class name; commitAllowingStateLoss lets the add go through even
            // after the host saved its state.
            fragmentManager.beginTransaction().add(fragment, RoomMenusDialogFragment::class.java.name).commitAllowingStateLoss()
            return fragment
        }
    }
}
