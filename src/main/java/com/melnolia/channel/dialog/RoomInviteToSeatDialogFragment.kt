/*
 * Shows a dialog listing a channel's online users so that one can be chosen for a given seat, then
 * hands that user to a caller-supplied callback. newInstance stores the channel id and seat in the
 * arguments and adds the fragment. onViewCreated shows a loading state, wires the views and
 * requests the first page. Results from RoomManager.loadOnlineUsers go through handleUsersResult
 * into InviteToSeatAdapter, and LoadMoreAdapter's listener asks for further pages. The page and
 * lastUserId fields are paging state that loadUsers resets or advances before each request.
 */
package com.melnolia.channel.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.loadImage
import app.live.badge.UserTagHelper
import app.common.ResourceUtils
import app.scope2.viewLifecycleScope
import app.scope2.viewInflater
import app.toast.ToastHelper
import com.melnolia.channel.R
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.databinding.ChannelLayoutRoomInviteToSeatDialogBinding
import com.melnolia.channel.databinding.ChannelLayoutRoomInviteToSeatItemViewBinding
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import app.click.DebouncedClickListener
import room.RoomManager

class RoomInviteToSeatDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: ChannelLayoutRoomInviteToSeatDialogBinding

    /**
     * Read from the arguments on every access; requireNotNull throws if the key is missing, so
     * this works only for instances given the arguments that newInstance sets.
     */
    private val seatInfo: SeatInfo
        get() = requireNotNull(arguments?.getParcelable<SeatInfo>(EXTRA_SEAT_INFO))
    private val channelId: String
        get() = requireNotNull(arguments?.getString(EXTRA_CHANNEL_ID))

    /**
     * Makes the status and navigation bars transparent, with light status text and dark navigation
     * icons, and lets content draw full screen behind both bars.
     */
    private fun configureStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(Color.TRANSPARENT)
            statusBarDarkFont(false)
            navigationBarColorInt(Color.TRANSPARENT)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
        }.init()
    }

    /**
     * A tap dismisses the dialog first and only then passes the user on, so a null onUserSelected
     * makes a tap just close the dialog.
     */
    private val inviteAdapter by lazy {
        InviteToSeatAdapter().apply {
            onItemClick = { _, user ->
                dismissAllowingStateLoss()
                onUserSelected?.invoke(user)
            }
        }
    }
    /**
     * Each time this footer's listener fires, loadUsers(true) advances to the next page.
     */
    private val loadMoreAdapter by lazy {
        LoadMoreAdapter().apply {
            loadMoreListener = {
                loadUsers(true)
            }
        }
    }

    /**
     * A plain field that the caller sets after newInstance; it is not kept in the arguments, so a
     * fragment rebuilt by the system starts with it null.
     */
    var onUserSelected: ((RoomUser) -> Unit)? = null

    /**
     * Must run after onCreateView has assigned binding. Boss seats get one title colour and every
     * other seat gets another.
     */
    fun setupViews() {
        configureStatusBar()
        if (seatInfo.isBossSeat()) {
            binding.seatText.setTextColor(Color.parseColor("#FFF157"))
        } else {
            binding.seatText.setTextColor(Color.parseColor("#00FFD1"))
        }
        binding.seatText.text = seatInfo.getSeatName()
        binding.closeImage.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        // Falls back to a fixed inset when the bar height is reported as 0
        val bottomPadding = ImmersionBar.getNavigationBarHeight(requireActivity())
            .takeIf { it != 0 }
            ?: ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        // The list is drawn behind the navigation bar (fullScreen above), so this bottom padding
        // keeps the last rows and the footer above it.
        binding.seatList.setPadding(0, 0, 0, bottomPadding)

        binding.seatList.apply {
            // With no item animator, the full refresh in setUsers and the range inserts in
            // appendUsers appear without animation.
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            // The order of the two addAdapter calls keeps the load-more footer after all user
            // rows.
            adapter = ConcatAdapter().apply {
                addAdapter(inviteAdapter)
                addAdapter(loadMoreAdapter)
            }
        }
    }

    // Paging cursor sent with the next request
    private var lastUserId = ""
    /**
     * Starts at 1; only a non-load-more call sets it back to 1.
     */
    private var page = 1

    /**
     * Example: the first call sends page 1 with cursor "", and the next load-more sends page 2
     * with the last kept user's id, always asking for 20 per page. On failure the footer is
     * stopped, and the empty state appears only if no rows are showing yet.
     */
    private fun loadUsers(loadMore: Boolean) {
        if (loadMore) {
            page++
        } else {
            page = 1
            lastUserId = ""
        }

        RoomManager.loadOnlineUsers(
            this.viewLifecycleScope,
            channelId,
            lastUserId,
            page,
            20,
            onSuccess = {
                handleUsersResult(loadMore, it)
            },
            onFailure = { _, message ->
                loadMoreAdapter.updateState(false)
                if (inviteAdapter.itemCount == 0) {
                    showEmptyState()
                }
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Falls back to an empty id when RoomManager has no current user.
     */
    private val selfUserId: String
        get() {
            return RoomManager.getCurrentUser()?.userId ?: ""
        }

    private fun showEmptyState() {
        showState(SimpleStateView.State.Empty(ResourceUtils.getString(R.string.channel_text_no_invite_list)))
    }

    /**
     * When list is non-empty, result cannot be null, because list comes from result?.records.
     * Example: a first page whose only record is the current user filters down to nothing, so the
     * dialog shows the empty state and stops the footer, whatever hasMore says.
     */
    private fun handleUsersResult(
        isLoadMore: Boolean,
        result: OnlineUsersResult?
    ) {
        // The current user is never offered as an invitee
        val list = result?.records
            ?.filter {
                it.userId != selfUserId
            }
        // The cursor is the last user of the filtered page, so the current user is never used as
        // one. A page that filters down to nothing resets it to "".
        lastUserId = list?.lastOrNull()?.userId ?: ""

        // A later page that comes back empty only stops the footer; rows already shown stay.
        if (isLoadMore) {
            if (list.isNullOrEmpty()) {
                loadMoreAdapter.updateState(false)
            } else {
                inviteAdapter.appendUsers(list)
                loadMoreAdapter.updateState(result!!.hasMore)
            }
        } else {
            if (list.isNullOrEmpty()) {
                inviteAdapter.setUsers(null)
                loadMoreAdapter.updateState(false)
                showEmptyState()
            } else {
                inviteAdapter.setUsers(list)
                loadMoreAdapter.updateState(result!!.hasMore)
                showState(null)
            }
        }
    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its layout space while the state
     * view covers it.
     */
    private fun showState(state: SimpleStateView.State?) {
        binding.run {
            if (state != null) {
                stateView.visibility = View.VISIBLE
                stateView.state = state
                seatList.visibility = View.INVISIBLE
            } else {
                stateView.visibility = View.GONE
                seatList.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shown before the first request and replaced only by handleUsersResult or by the empty state
     * after a failure.
     */
    private fun showLoadingState() {
        showState(SimpleStateView.State.Loading())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ChannelLayoutRoomInviteToSeatDialogBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    /**
     * The loading state goes up first, and setupViews attaches the adapters before loadUsers, so
     * the first result always has a list to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingState()
        setupViews()
        loadUsers(false)
    }

    /**
     * Keeps its own copy of the rows and mutates it only through appendUsers and setUsers.
     */
    private class InviteToSeatAdapter : RecyclerView.Adapter<InviteToSeatItemViewHolder>() {
        private val users = mutableListOf<RoomUser>()
        fun appendUsers(users: List<RoomUser>) {
            this.users.addAll(users)
            // Inserts start at the old size: with 20 rows and 20 new users, the insert is reported
            // at position 20 with count 20.
            notifyItemRangeInserted(this.users.size - users.size, users.size)
        }
        /**
         * Returns null for any position outside the list, including the -1 that
         * bindingAdapterPosition gives for a holder no longer bound.
         */
        fun getUser(bindingAdapterPosition: Int): RoomUser? {
            return users.getOrNull(bindingAdapterPosition)
        }

        override fun onBindViewHolder(holder: InviteToSeatItemViewHolder, position: Int) {
            val user = getUser(position)
            user ?: return

            holder.binding.apply {
                headerImage.loadImage(user.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
                nameText.text = user.nickName
                UserTagHelper.bindNickName(
                    textView = nameText,
                    nickName = user.nickName,
                    gradeNumber = user.specialEffects?.gradeInfo?.gradeNumber
                )
                // The role label is hidden when its text is blank.
                roleText.apply {
                    val role = user.role
                    text = role.text
                    setTextColor(role.textColor)
                    shapeDrawableBuilder.setSolidColor(role.bgColor)
                    isVisible = !role.text.isBlank()
                }
                specialEffectsView.setUserInfo(
                    accountId = user.accountId,
                    specialEffects = user.specialEffects,
                )
                // A null or -1 index means the user has no seat; INVISIBLE keeps the row's layout
                // unchanged.
                val index = user.seatIndex
                if (index == null || index == -1) {
                    seatIndexText.isInvisible = true
                } else {
                    seatIndexText.isInvisible = false
                    seatIndexText.text = RoomManager.getSeatName(index)
                }
                // Each icon shows when the user is not allowed to chat or to speak.
                chatStatusImage.isVisible = !user.isAllowWrite
                micStatusImage.isVisible = !user.isAllowSpeak
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteToSeatItemViewHolder {
            return ChannelLayoutRoomInviteToSeatItemViewBinding.inflate(parent.viewInflater, parent, false)
                .run {
                InviteToSeatItemViewHolder(this)
                }.apply {
                    // The listener is set once per holder and reads bindingAdapterPosition at
                    // click time, so a recycled holder resolves to the row it currently shows.
                    binding.root.setOnClickListener(DebouncedClickListener {
                        val pos = bindingAdapterPosition
                        val user = getUser(pos)
                        user?.let {
                            onItemClick?.invoke(pos, it)
                        }
                    })
                }
        }

        var onItemClick: ((Int, RoomUser) -> Unit)? = null

        @SuppressLint("NotifyDataSetChanged")
        fun setUsers(users: List<RoomUser>?) {
            this.users.clear()
            if (users != null) {
                this.users.addAll(users)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = users.size

    }

    companion object {
        private const val EXTRA_CHANNEL_ID = "channelId"
        private const val EXTRA_SEAT_INFO = "seatInfo"
        /**
         * The fragment is added with its class name as the tag and committed allowing state loss,
         * so the call does not throw after state is saved. The instance is returned so the caller
         * can set onUserSelected.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            channelId: String,
            seatInfo: SeatInfo,
        ): RoomInviteToSeatDialogFragment {
            return RoomInviteToSeatDialogFragment().also {
                it.arguments = bundleOf(
                    EXTRA_CHANNEL_ID to channelId,
                    EXTRA_SEAT_INFO to seatInfo,
                )
                fragmentManager.beginTransaction().add(
                    it, RoomInviteToSeatDialogFragment::class.java.getName()
                )
                    .commitAllowingStateLoss()
            }
        }
    }

    private class InviteToSeatItemViewHolder(
        val binding: ChannelLayoutRoomInviteToSeatItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
