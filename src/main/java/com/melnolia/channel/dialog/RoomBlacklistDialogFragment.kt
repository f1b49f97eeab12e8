/*
 * Shows a dialog listing the users blacklisted in the current room and loads them page by page.
 * onViewCreated shows the loading state, builds the list and subscribes to user-id broadcasts,
 * then requests page 1. The load-more footer requests the pages after that. Each response passes
 * through handleResult into BlacklistAdapter, and showState switches between the state view and
 * the list. The shared page counter goes back to 1 on every refresh and grows only on load-more,
 * so any broadcast restarts from the first page.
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
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.badge.UserTagHelper
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.api.data.BlacklistUsersResult
import com.melnolia.channel.databinding.ChannelLayoutRoomBlackListDialogBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomBlackListItemViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.live.widget.UserSpecialEffectsView
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.ResourceUtils
import app.common.ScreenUtils
import event.UserIdBroadcastEvent
import app.scope2.viewLifecycleScope
import app.scope2.viewInflater
import app.scope2.setHeight
import app.image.ImageSize
import app.image.loadImageSimple
import room.RoomManager
import room.RoomMenuActions
import app.toast.ToastHelper

class RoomBlacklistDialogFragment : AbsBaseDialogFragment() {
	private lateinit var binding: ChannelLayoutRoomBlackListDialogBinding

	/**
	 * Tapping a row dismisses the dialog and then opens that user's info. The more button opens an
	 * operation popup anchored to the tapped view, with this fragment passed along.
	 */
	private val userAdapter: BlacklistAdapter by lazy {
		BlacklistAdapter().apply {
			itemClickListener = {
				dismissAllowingStateLoss()
				RoomMenuActions.fetchAndShowUserInfo(activity, it.userId)
			}
			itemActionListener = { v, _, item ->
				RoomMenuActions.showUserOperatePopup(activity, item, v, this@RoomBlacklistDialogFragment)
			}
		}
	}
	/**
	 * Footer adapter that sits after the user rows; its listener asks for the next page.
	 */
	private val loadMoreAdapter: LoadMoreAdapter by lazy {
		LoadMoreAdapter().apply {
			loadMoreListener = {
				loadBlacklist(true)
			}
		}
	}

	private var page: Int = 1

	companion object {
		/**
		 * Adds the dialog under its class name as tag. commitAllowingStateLoss lets the add go
		 * ahead even after the host's state has been saved.
		 */
		fun newInstance(manager: FragmentManager): RoomBlacklistDialogFragment {
			return RoomBlacklistDialogFragment().also {
				manager.beginTransaction().add(it, RoomBlacklistDialogFragment::class.java.name).commitAllowingStateLoss()
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = ChannelLayoutRoomBlackListDialogBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The loading state goes up first, so the user sees it until the first page answers.
		showLoading()
		setupViews()
		observeEvents()
		loadBlacklist(false)
	}

	private fun initStatusBar() {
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

	private fun observeEvents() {
		// Bound to viewLifecycleOwner, so events stop arriving once the view is destroyed. Every
		// event reloads from page 1 and replaces the rows.
		LiveEventBus.get(UserIdBroadcastEvent::class.java).observe(viewLifecycleOwner) {
			loadBlacklist(false)
		}
	}

	private fun setupViews() {
		initStatusBar()
		// The content area takes 64% of the screen height; for example, a 2000 px screen gives
		// 1280 px.
		binding.flContent.setHeight((ScreenUtils.getScreenHeight() * 0.64f).toInt())
		// Keep the list clear of the navigation bar, or a fixed inset when there is none
		val bottom = ImmersionBar.getNavigationBarHeight(requireActivity()).let { if (it == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else it }
		binding.rcvList.apply { setPadding(0, 0, 0, bottom) }
		binding.ivClose.setOnClickListener(DebouncedClickListener { dismissAllowingStateLoss() })
		binding.rcvList.apply {
			itemAnimator = null
			layoutManager = LinearLayoutManager(requireContext())
			// ConcatAdapter places the footer after all user rows, so the footer moves down as
			// rows are added.
			adapter = ConcatAdapter().apply {
				addAdapter(userAdapter)
				addAdapter(loadMoreAdapter)
			}
		}
	}

	private fun loadBlacklist(isLoadMore: Boolean) {
		val room = RoomManager.getRoomInfo()
		// Without room info nothing is requested: the footer stops and the empty state shows.
		if (room == null) {
			loadMoreAdapter.updateState(false)
			showEmptyState()
		} else {
			// The page is chosen before the fetch. A refresh sets it to 1, and load-more raises it
			// by one, for example from 2 to 3.
			page = if (isLoadMore) page + 1 else 1
			RoomManager.fetchBlacklistUsers(this.viewLifecycleScope, room.channelId, page, 20, onSuccess = {
				handleResult(isLoadMore, it)
			}, onFail = { _, errorMessage ->
				loadMoreAdapter.updateState(false)
				if (userAdapter.itemCount == 0) {
					showEmptyState()
				}
				ToastHelper.showShortToast(errorMessage)
			})
		}
	}

	/**
	 * A null result counts the same as an empty one. The !! calls run only when records is
	 * non-empty, which means result is non-null.
	 */
	private fun handleResult(isLoadMore: Boolean, result: BlacklistUsersResult?) {
		val records = result?.records
		if (isLoadMore) {
			if (records.isNullOrEmpty()) {
				// An empty load-more page ends paging but keeps the rows already shown.
				loadMoreAdapter.updateState(false)
			} else {
				userAdapter.addUsers(records)
				loadMoreAdapter.updateState(result!!.hasMore)
			}
		} else {
			if (records.isNullOrEmpty()) {
				// Clears old rows so a refresh that returns nothing leaves no stale entries behind
				// the empty state.
				userAdapter.setUsers(null)
				loadMoreAdapter.updateState(false)
				showEmptyState()
			} else {
				userAdapter.setUsers(records)
				loadMoreAdapter.updateState(result!!.hasMore)
				showState(null)
			}
		}
	}

	private fun showEmptyState() {
		showState(SimpleStateView.State.Empty(ResourceUtils.getString(R.string.channel_text_no_black_list)))
	}

	private fun showState(state: SimpleStateView.State?) {
		if (state != null) {
			binding.stateView.isVisible = true
			binding.stateView.state = state
			// isInvisible hides the list but keeps its layout space, unlike the state view, which
			// is fully removed when hidden.
			binding.rcvList.isInvisible = true
		} else {
			binding.stateView.isVisible = false
			binding.rcvList.isVisible = true
		}
	}

	private fun showLoading() {
		showState(SimpleStateView.State.Loading())
	}

	/**
	 * Holds its own copy of the rows, filled only through setUsers and addUsers.
	 */
	class BlacklistAdapter : RecyclerView.Adapter<BlacklistViewHolder>() {
		private val users = mutableListOf<RoomUser>()
		var itemClickListener: ((RoomUser) -> Unit)? = null
		var itemActionListener: ((View, Int, RoomUser) -> Unit)? = null

		@SuppressLint("NotifyDataSetChanged")
		fun setUsers(users: List<RoomUser>?) {
			this.users.clear()
			this.users.addAll(users.orEmpty())
			notifyDataSetChanged()
		}

		fun addUsers(users: List<RoomUser>) {
			this.users.addAll(users)
			// The insert starts at the old size: with 20 rows and 20 new ones, the range begins at
			// 20 and covers 20 items.
			notifyItemRangeInserted(this.users.size - users.size, users.size)
		}

		fun getUser(position: Int): RoomUser? {
			return users.getOrNull(position)
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlacklistViewHolder {
			val binding =
				ChannelLayoutRoomBlackListItemViewBinding.inflate(parent.viewInflater, parent, false)
			val holder = BlacklistViewHolder(binding)
			binding.root.setOnClickListener(DebouncedClickListener {
				// The position is read at click time. A holder with no adapter position yields -1,
				// so getOrNull returns null and the click does nothing.
				getUser(holder.bindingAdapterPosition)?.let { user ->
					itemClickListener?.invoke(user)
				}
			})
			binding.ivMore.setOnClickListener(DebouncedClickListener { view ->
				val position = holder.bindingAdapterPosition
				getUser(position)?.let { user ->
					itemActionListener?.invoke(view, position, user)
				}
			})
			return holder
		}

		override fun onBindViewHolder(holder: BlacklistViewHolder, position: Int) {
			// getOrNull skips binding if the position is outside the list.
			getUser(position)?.let { user ->
				val binding = holder.binding
				binding.ivHeader.loadImageSimple(user.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
				binding.tvName.text = user.nickName
				val nickname = user.nickName
				val levelNumber = user.specialEffects?.gradeInfo?.gradeNumber
				UserTagHelper.bindNickName(
					binding.tvName,
					nickname,
					levelNumber
				)
				binding.userSpecialEffectsView.setUserInfo(
					accountId = user.accountId,
					specialEffects = user.specialEffects
				)
			}
		}

		override fun getItemCount(): Int {
			return users.size
		}
	}

	class BlacklistViewHolder(val binding: ChannelLayoutRoomBlackListItemViewBinding) :
		RecyclerView.ViewHolder(binding.root)
}
