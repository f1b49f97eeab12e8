/*
 * Shows a dialog that lists the current room's super admins and admins in a four-column grid. On
 * view creation it shows a loading state, sizes the content panel and list, then asks RoomManager
 * for the manager list of the room's channel. Results are split by role into two groups, each led
 * by a colored header row, and handed to ManagerListAdapter, whose span lookup makes headers span
 * the full row while user cells take one column. Tapping a user dismisses the dialog and opens
 * that user's info; a failed request, missing room info or an empty result shows the empty state
 * instead.
 */
package com.melnolia.channel.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutRoomManagerListDefaultItemViewBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomManagerListDialogBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomManagerListItemViewBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomManagerListTitleItemViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.base.utils.weak1
import com.melnolia.mate.base.utils.weak2
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.findAdapterAtPosition
import app.scope2.viewLifecycleScope
import app.scope2.setHeight
import app.scope2.viewInflater
import app.toast.ToastHelper
import app.user.RoomRole
import room.RoomManager
import room.RoomMenuActions
import app.click.DebouncedClickListener

class RoomManagerListDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: ChannelLayoutRoomManagerListDialogBinding

    /**
     * Makes status and navigation bars transparent and lets content draw behind them without
     * fitting system windows, which is why setupViews adds bottom padding to the list.
     */
    private fun setupStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(Color.TRANSPARENT)
            statusBarDarkFont(false)
            navigationBarColorInt(Color.TRANSPARENT)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }
    }

    /**
     * Built on first access, which is in setupViews; a user tap first dismisses the dialog, then
     * requests and shows that user's info using the hosting activity.
     */
    private val adapter:ManagerListAdapter by lazy {
        ManagerListAdapter().apply {
            itemClickListener = {
                dismissAllowingStateLoss()
                RoomMenuActions.fetchAndShowUserInfo(activity, it.userId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChannelLayoutRoomManagerListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading is shown first, so the state view covers the list until showManagers or
        // showEmptyState replaces it; setupViews must run before loadAdminList because the list
        // callbacks write into the adapter and views it configures.
        showLoading()
        setupViews()
        loadAdminList()
    }

    private fun showLoading() {
        showState(SimpleStateView.State.Loading())
    }

    private fun loadAdminList() {
        // Without room info no request is made and the empty state appears at once.
        val roomInfo = RoomManager.getRoomInfo()
        if (roomInfo != null) {
            // The request runs in the view lifecycle scope; success goes to showManagers, while
            // failure shows the returned message as a toast and then the empty state.
            RoomManager.fetchManagerList(
                viewLifecycleScope,
                roomInfo.channelId,
                weak1 { list -> showManagers(list) },
                weak2 { _, message ->
                    ToastHelper.showShortToast(message)
                    showEmptyState()
                }
            )
        } else {
            showEmptyState()
        }
    }

    private fun setupViews() {
        //状态栏适配
        setupStatusBar()
        //设置内容高度
        var realHeight = (ScreenUtils.getScreenHeight() * 0.64F).toInt()
        val contentLayout = binding.contentLayout
        contentLayout.setHeight(realHeight)
        //补齐底部空白
        val diff = ImmersionBar.getNavigationBarHeight(requireActivity())
        // When getNavigationBarHeight returns 0, a 24dp bottom padding is used instead.
        val extraHeight = if (diff == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else diff
        // Since the window draws behind the navigation bar, this bottom padding keeps the last
        // grid rows from sitting under it.
        binding.list.setPadding(0, 0, 0, extraHeight)
        //关闭按钮
        binding.closeIcon.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
        //列表
        binding.list.itemAnimator = null
        // The layout manager must be set before the adapter: onAttachedToRecyclerView installs the
        // span lookup only if the RecyclerView already has a GridLayoutManager.
        binding.list.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.list.adapter = adapter
    }

    private fun showEmptyState() = showState(
        SimpleStateView.State.Empty(
            ResourceUtils.getString(R.string.channel_text_no_admin_list)
        )
    )

    /**
     * A non-null state shows the state view and makes the list invisible, keeping its layout
     * space; null hides the state view and shows the list.
     */
    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.isVisible = true
            binding.stateView.state = state
            binding.list.isInvisible = true
        } else {
            binding.stateView.isVisible = false
            binding.list.isVisible = true
        }
    }

    private fun showManagers(users: List<RoomUser>?) {
        //没有列表，显示空状态
        if (users == null || users.isEmpty()) {
            showEmptyState()
            return
        }
        //记录所有用户
        val superUids = mutableListOf<ManagerItem>()
        val adminUids = mutableListOf<ManagerItem>()
        //遍历用户角色
        users.forEach {
            if (it.roleCode == RoomRole.SuperAdmin.code) {
                superUids.add(ManagerItem(ManagerItem.Companion.VIEW_TYPE_NORMAL, user = it))
            } else if (it.roleCode == RoomRole.Admin.code) {
                adminUids.add(ManagerItem(ManagerItem.Companion.VIEW_TYPE_NORMAL, user = it))
            }
        }
        //列表
        val resultList = mutableListOf<ManagerItem>()
        //添加分组头，显示超管
        if (superUids.isNotEmpty()) {

            resultList.add(
                ManagerItem(
                    ManagerItem.Companion.VIEW_TYPE_HEAD,
                    title = ResourceUtils.getString(R.string.channel_text_super_admin),
                    textColor = Color.parseColor("#AB46FA")
                )
            )
            resultList.addAll(superUids)
        }
        //添加分组头，显示管理
        if (adminUids.isNotEmpty()) {

            resultList.add(
                ManagerItem(
                    ManagerItem.Companion.VIEW_TYPE_HEAD,
                    title = ResourceUtils.getString(R.string.channel_text_admin),
                    textColor = Color.parseColor("#F946B2")
                )
            )
            resultList.addAll(adminUids)
        }
        //显示列表
        adapter.setItems(resultList)
        //显示列表并隐藏中心状态
        showState(null)
    }

    /**
     * itemType picks the row kind: head rows use title and textColor, normal rows use user.
     */
    data class ManagerItem(
        val itemType: Int,
        /**
         * 标题
         */
        val title: String? = null,
        /**
         * 标题颜色
         */
        val textColor: Int? = null,
        /**
         * 管理成员
         */
        val user: RoomUser? = null
    ) {
        companion object {
            const val VIEW_TYPE_HEAD = 1
            const val VIEW_TYPE_NORMAL = 2
        }
    }

    class ItemViewHolder(
        val binding: ChannelLayoutRoomManagerListItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root)
    class TitleViewHolder(
        val binding: ChannelLayoutRoomManagerListTitleItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root)

    class ManagerListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var itemClickListener: ((user: RoomUser)->Unit)? = null
        private val items: MutableList<ManagerItem> = mutableListOf()
        /**
         * Returns null for any out-of-range position, such as -1 from bindingAdapterPosition when
         * a holder no longer maps to an item.
         */
        fun getItem(position:Int): ManagerItem? {
            return if (position in 0 until items.size) {
                items[position]
            } else null
        }
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(newItems: List<ManagerItem>?) {
            items.clear()
            newItems?.let {
                items.addAll(it)
            }
            notifyDataSetChanged()
        }
        /**
         * findAdapterAtPosition gives the owning adapter and its local index; cells of this
         * adapter with the normal type take one of the four columns, and every other row, or an
         * unresolved position, spans all columns. For example, head, u1 to u5 lays out as a header
         * row, a row of u1 to u4, and u5 alone.
         */
        fun setupSpanSizeLookup(view: RecyclerView) {
            val manager = view.layoutManager
            if (manager is GridLayoutManager) {
                val lookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        view.findAdapterAtPosition(position)?.let {
                            val (adapter, index) = it
                            if (adapter == this@ManagerListAdapter) {
                                return when (getItemViewType(index)) {
                                    ManagerItem.VIEW_TYPE_NORMAL -> 1
                                    else -> manager.spanCount
                                }
                            }
                        }
                        return manager.spanCount
                    }
                }
                // Enables the lookup's cached span index and span group index computations.
                lookup.setSpanIndexCacheEnabled(true)
                lookup.setSpanGroupIndexCacheEnabled(true)
                manager.spanSizeLookup = lookup
            }
        }
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            setupSpanSizeLookup(recyclerView)
        }
        override fun getItemCount(): Int = items.size
        /**
         * Positions with no item map to 0, which onCreateViewHolder turns into a
         * DefaultViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return getItem(position)?.itemType ?: 0
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = parent.viewInflater
            return when (viewType) {
                ManagerItem.VIEW_TYPE_NORMAL -> {
                    ItemViewHolder(
                        ChannelLayoutRoomManagerListItemViewBinding.inflate(inflater, parent, false)
                    ).apply {
                        // The listener is set once per holder and reads bindingAdapterPosition at
                        // click time, so it reports whichever item the holder shows when tapped;
                        // rows without a user are ignored.
                        binding.root.setOnClickListener(DebouncedClickListener onClickListener@{
                            val item = getItem(this.bindingAdapterPosition) ?: return@onClickListener
                            val user = item.user ?: return@onClickListener
                            itemClickListener?.invoke(user)
                        })
                    }
                }
                ManagerItem.VIEW_TYPE_HEAD -> TitleViewHolder(
                    ChannelLayoutRoomManagerListTitleItemViewBinding.inflate(inflater, parent, false)
                )
                else -> DefaultViewHolder(
                    ChannelLayoutRoomManagerListDefaultItemViewBinding.inflate(inflater, parent, false)
                )
            }
        }
        /**
         * The itemType checks guard against a holder bound to a row of another kind;
         * DefaultViewHolder rows are left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder) {
                is TitleViewHolder -> {
                    val item = getItem(position) ?: return
                    if (item.itemType == ManagerItem.VIEW_TYPE_HEAD) {
                        holder.binding.titleView.text = item.title
                        // Header text falls back to white when the item has no color.
                        holder.binding.titleView.setTextColor(item.textColor ?: Color.parseColor("#FFFFFF"))
                    }
                }
                is ItemViewHolder -> {
                    val item = getItem(position) ?: return
                    if (item.itemType == ManagerItem.VIEW_TYPE_NORMAL) {
                        val user = item.user ?: return
                        holder.binding.avatar.loadImageSimple(
                            url = user.avatarUrl,
                            placeholder = R.drawable.icon_placeholder,
                            size = ImageSize.M
                        )
                        holder.binding.name.text = user.nickName
                    }
                }
            }
        }

    }
    /**
     * Holder for view types other than head or normal; it shows its inflated layout with no bound
     * data.
     */
    class DefaultViewHolder(
        val binding: ChannelLayoutRoomManagerListDefaultItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Adds the dialog under its class name as tag and commits allowing state loss, so the call
         * does not throw after the host's state is saved; the new instance is returned to the
         * caller.
         */
        fun show(fragmentManager: FragmentManager): RoomManagerListDialogFragment {
            val dialog = RoomManagerListDialogFragment()
            fragmentManager.beginTransaction().apply {
                add(dialog, RoomManagerListDialogFragment::class.java.name)
                commitAllowingStateLoss()
            }
            return dialog
        }
    }
}
