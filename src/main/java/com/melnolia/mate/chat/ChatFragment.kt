/*
 * Shows a one-to-one chat with a target user, either as a full screen or inside a dialog,
 * depending on the "is_dialog" argument. onViewCreated reads the arguments, puts a Conversation
 * into the activity-scoped ChatViewModel and attaches the GiftPlayer. Then setupViews wires the
 * list, input and buttons, and after it observeViewModel subscribes to LiveData. That order
 * matters because the observers use privateChatAdapter and linearLayoutManager, which setupViews
 * initializes. Messages flow from ChatViewModel.observeMessages into ChattingAdapter, and older
 * pages are requested by the top item's serverId. Gifts come from GiftViewModel and from the RTM
 * listener and are queued into GiftPlayer, while follow state, online status and prices update the
 * header.
 */
package com.melnolia.mate.chat

import app.account.AppViewModel
import app.account.UserManager
import app.account.UserStatus
import app.tracking2.PageSource
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import app.anim.SimpleAnimationListener
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import call.CallType
import app.call.CallHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.adapter.ChattingAdapter
import com.melnolia.mate.chat.databinding.FragmentChatBinding
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.menu.ChatMenuFragment
import com.melnolia.mate.chat.vm.ChatViewModel
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.res.widget.dialog.ConfirmDialog
import com.melnolia.mate.rtm.MessageBean
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qgame.animplayer.util.ScaleType
import app.common.MoshiHelper
import app.common.ResourceUtils
import dialog.DialogStyle
import app.ext.setTextKeepCursor
import app.scope2.finishActivity
import app.scope2.setGone
import app.scope2.hideKeyboard
import app.scope2.runOnUiThread
import app.scope2.setOnThrottledClickListener
import app.scope2.setRightMargin
import app.scope2.setSize
import app.scope2.viewLifecycleScope
import app.scope2.setVisible
import app.follow.UserFollowStatusChangeEvent
import app.live2.toGift
import kotlinx.coroutines.launch
import app.audio.LiveCore
import app.logging.Logger
import chat.message.Message2
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.recharge.RechargeLauncher
import app.toast.ToastHelper
import app.tracking.PageInfo2
import wallet.WalletModel

/**
 * Registered with ARouter under "/chat/detail"; pageName supplies the PageInfo2 name.
 */
@Route(path = "/chat/detail")
class ChatFragment : BaseFragment(), PageInfo2, KeyboardHelper.OnKeyboardChangedListener {

    /**
     * Read from the "is_dialog" argument; in dialog mode back and error handling post to
     * LiveCore.audioEnabledData instead of finishing, profile and live taps do nothing, and
     * incoming RTM gifts are not animated.
     */
    private var isDialog: Boolean = false
    /**
     * Set when a list update lands while findFirstCompletelyVisibleItemPosition() is 0 or -1 and
     * more history exists; the readEvent observer consumes it by scrolling to the bottom.
     */
    private var scrollToBottomPending = false
    private lateinit var binding: FragmentChatBinding
    /**
     * Comes from "target_uid" and falls back to an empty string; it filters RTM messages and
     * follow events and is compared with the customer service id.
     */
    private lateinit var targetUserId: String
    /**
     * Fallback avatar from the arguments, used when the loaded user info has an empty avatar.
     */
    var avatar: String? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var privateChatAdapter: ChattingAdapter
    /**
     * Activity-scoped, so its state outlives this view; that is why onViewCreated clears user info
     * and replaces the conversation each time.
     */
    private val chatViewModel by activityViewModels<ChatViewModel>()
    private val giftViewModel by activityViewModels<GiftViewModel>()
    /**
     * Built directly rather than through a ViewModelProvider, so it lives only as long as this
     * fragment instance.
     */
    private val followViewModel by lazy { FollowViewModel() }
    internal val giftPlayer = GiftPlayer()
    /**
     * Starts true, so the header is laid out centered until a follow state arrives.
     */
    private var followed = true
    private lateinit var permission: MyPermissions
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach so it exists before any call button passes it to
        // CallHelper.startCall.
        permission = MyPermissions.forFragment(this)
    }

    companion object {
        const val TAG = "tag_chat"

        /**
         * The bundle may carry the target_uid, avatar, nickname and is_dialog keys that
         * onViewCreated reads.
         */
        fun newInstance(bundle: Bundle?): ChatFragment {
            return ChatFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listener registered in setupViews so RTM messages stop reaching giftPlayer
        // after the view is gone.
        RtmManager.messageHandler?.unregister(messageListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id is only logged; the screen still loads with an empty id.
        targetUserId = arguments?.getString("target_uid") ?: ""
        avatar = arguments?.getString("avatar")
        val defaultName = arguments?.getString("nickname") ?: ""
        isDialog = arguments?.getBoolean("is_dialog") ?: false
        if (targetUserId.isEmpty()) {
            Logger.warn(TAG, "ChatFragment targetUserId is empty")
        }
        // The ViewModel is shared at activity scope, so earlier user info is cleared before the
        // new conversation is seeded.
        chatViewModel.clearUserInfo()
        // Seeded from the argument nickname and avatar; bindUserInfo replaces it once server user
        // info arrives.
        chatViewModel.conversation = Conversation(targetUserId, defaultName, avatarUrl = avatar ?: "")
        giftPlayer.attach(viewLifecycleOwner)
        giftPlayer.animationView = GiftPlayer.GiftAnimationView(
            binding.flAnim,
            binding.svgaView,
            binding.animAnchor,
            binding.vapView
        )
        // setupViews must run before observeViewModel because the observers touch the lateinit
        // adapter and layout manager.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The ViewModel observers are registered only when this id is non-null; the follow
        // observers below are registered either way.
        val alias = chatViewModel.conversation?.targetUserId
        if (alias != null) {
            chatViewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
                if (userInfo != null) {
                    bindUserInfo(userInfo)
                    // Exactly one of the five status rows is shown; any unrecognized status shows
                    // the offline row.
                    when (userInfo.lineStatus) {
                        UserStatus.Live.status -> {
                            binding.llOffline.setGone()
                            binding.llOnline.setGone()
                            binding.llBusy.setGone()
                            binding.llLiving.setVisible()
                            binding.llCall.setGone()
                        }

                        UserStatus.Idle.status -> {
                            binding.llOffline.setGone()
                            binding.llOnline.setVisible()
                            binding.llBusy.setGone()
                            binding.llLiving.setGone()
                            binding.llCall.setGone()
                        }

                        UserStatus.Busy.status -> {
                            binding.llOffline.setGone()
                            binding.llOnline.setGone()
                            binding.llBusy.setVisible()
                            binding.llLiving.setGone()
                            binding.llCall.setGone()
                        }

                        UserStatus.CALLING.status -> {
                            binding.llOffline.setGone()
                            binding.llOnline.setGone()
                            binding.llBusy.setGone()
                            binding.llLiving.setGone()
                            binding.llCall.setVisible()
                        }

                        else -> {
                            binding.llOffline.setVisible()
                            binding.llOnline.setGone()
                            binding.llBusy.setGone()
                            binding.llLiving.setGone()
                            binding.llCall.setGone()
                        }
                    }
                    binding.btnCall.isVisible = false
                    // Missing prices become 0, which updatePrices treats as a reason to hide the
                    // label.
                    val videoPrice = userInfo.standard?.video?:0
                    val audioPrice = userInfo.standard?.voice?:0
                    val msgPrice = userInfo.standard?.words?:0
                    // Video host takes precedence, so a user marked as both shows the video price;
                    // for neither, client-type users also have all three price labels hidden.
                    if (userInfo.containVideoHost) {
                        updatePrices(0, videoPrice, msgPrice)
                    } else if (userInfo.containAudioHost) {
                        updatePrices(1, audioPrice, msgPrice)
                    } else {
                        updatePrices(3, 0, msgPrice)
                        if (userInfo.isUserTypeClient) {
                            binding.tvVideoPrice.setGone()
                            binding.tvAudioPrice.setGone()
                            binding.tvTextPrice.setGone()
                        }
                    }
                }
            }
            // Any non-null consumed result is treated as fatal: a toast, then the same exit path
            // as the back button.
            chatViewModel.messageResult.observe(viewLifecycleOwner){
                if (it?.consume() != null){
                    ToastHelper.showShortToast("Error data")
                    if (isDialog){
                        LiveCore.audioEnabledData.postValue(true)
                    }else {
                        finishActivity()
                    }
                }
            }
            // Loading starts only after the userInfo and messageResult observers are registered.
            chatViewModel.loadUserInfo(alias)
            chatViewModel.observeMessages.observe(viewLifecycleOwner) { messages ->
                if (messages.isNotEmpty()) {
                    // Pull-to-refresh is disabled once a non-empty page arrives and the ViewModel
                    // reports no more history.
                    if (!chatViewModel.hasMore) {
                        binding.swipeRefresh.isEnabled = false
                    }
                }
                // The first non-empty delivery into an empty adapter marks incoming messages read.
                if (privateChatAdapter.currentList.isEmpty() && messages.isNotEmpty()) {
                    chatViewModel.markInMessageRead()
                }
                // Measured against the old list before submitting: with 20 items and the last
                // visible position 19, the user is at the bottom.
                val shouldScrollToBottom = linearLayoutManager.findLastVisibleItemPosition() ==
                        privateChatAdapter.currentList.size - 1
                // ListAdapter.submitList ignores a list that is the same instance as the current
                // one, so a fresh copy makes every delivery get diffed.
                val messageList = ArrayList<Message2>()
                messageList.addAll(messages)
                viewLifecycleScope.launch {
                    // This callback runs after the diff is applied, so positions here reflect the
                    // new list; if the user is still at the end it smooth-scrolls, otherwise it
                    // refreshes the unread bar.
                    privateChatAdapter.submitList(messageList) {
                        if (shouldScrollToBottom) {
                            val needScrollDown = linearLayoutManager.findLastVisibleItemPosition() ==
                                    privateChatAdapter.currentList.size - 1 && messageList.isNotEmpty()
                            if (needScrollDown) {
                                scrollToBottom(true)
                            } else {
                                updateUnreadBar()
                            }
                        } else if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() -
                            1 < 0 && chatViewModel.hasMore) {
                            scrollToBottomPending = true
                        }
                    }
                }
                // The loading flag keeps each delivery from starting another history request while
                // one is marked as running.
                if (!chatViewModel.loading) {
                    chatViewModel.loading = true
                    loadHistory()
                }
            }

            // Ends the refresh spinner and, if a top-of-list update was deferred, jumps to the
            // bottom once.
            chatViewModel.readEvent.observe(viewLifecycleOwner) {
                it ?: return@observe
                binding.swipeRefresh.finishRefresh()
                if (scrollToBottomPending) {
                    scrollToBottom()
                    scrollToBottomPending = false
                }
            }

            chatViewModel.toggleState.observe(viewLifecycleOwner) {
                if (it) {
                    showMenu()
                } else {
                    toggleMenu()
                }
            }
            // Only code 216 is handled here, by offering a recharge dialog; other codes are
            // ignored.
            chatViewModel.status.observe(viewLifecycleOwner) {
                val code = it.code
                if (code == 216) {
                    showRechargeDialog()
                }
            }

            // A successful gift reloads the wallet, queues its animation and offers the
            // notification dialog with once set to true.
            giftViewModel.sentGift.observe(viewLifecycleOwner) {
                WalletModel.loadWallet()
                giftPlayer.enqueue(it)
                showNotificationDialog(once = true)
            }


            giftViewModel.sendError.observe(viewLifecycleOwner) {
                val code = it.code
                if (code == 216) {
                    showRechargeDialog()
                }
            }
            giftViewModel.panelShown.observe(viewLifecycleOwner) {
                if (it) {
                    showGiftPanel()
                } else {
                    hideGiftPanel()
                }
            }
            // Send requests are routed to the current conversation's user and dropped when there
            // is no conversation.
            giftViewModel.sendGiftEvents.observe(viewLifecycleOwner) {
                val userId = chatViewModel.conversation?.targetUserId ?: return@observe
                giftViewModel.sendGift(userId, it.gift, it.quantity)
            }
        }
        // Follow changes made elsewhere apply only when they concern this chat's user.
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(viewLifecycleOwner) {
            if (it.userId == targetUserId) {
                updateFollowButton(it.followStatus)
            }
        }
        // Dismisses the loading dialog shown by the follow button; the button state is updated
        // from the result whether or not the follow succeeded.
        followViewModel.followState.observe(viewLifecycleOwner) {
            it ?: return@observe
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            if (it.isFollow) {
                ToastHelper.showShortToastRes(R.string.follow_success)
                showNotificationDialog()
            } else {
                ToastHelper.showShortToast(it.message)
            }
            updateFollowButton(it.state)
        }
        // Until this result arrives, followed stays true and the follow button keeps its initial
        // visibility.
        followViewModel.getFollowState(targetUserId)
    }

    /**
     * Receives Gift and Text RTM messages, ignores other peers, and parses the body with Moshi;
     * parse failures are logged and dropped, and only bodies carrying a gift reach GiftPlayer, on
     * the UI thread.
     */
    private val messageListener = object : MessageListener() {
        override fun onMessage(peerId: String, message: String?) {
            if (peerId != targetUserId) return
            val giftBean: MessageBean? =
                if (!message.isNullOrBlank()) {
                    try {
                        MoshiHelper.moshi.adapter(MessageBean::class.java).fromJson(message)
                    } catch (e: Exception) {
                        Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                        null
                    }
                } else {
                    null
                }
            val gift = giftBean?.gift?.toGift() ?: return
            runOnUiThread {
                if (isDialog) return@runOnUiThread
                giftPlayer.enqueue(gift)
            }
        }
    }

    /**
     * An empty adapter requests the first page; otherwise the top item's serverId is the paging
     * bound, so a top item whose serverId converts to 1052 requests getChatMessage(maxId = 1052),
     * and a top item with no serverId just stops the spinner.
     */
    private fun loadHistory() {
        if (privateChatAdapter.currentList.isEmpty()) {
            chatViewModel.getChatMessage()
        } else {
            val list = privateChatAdapter.currentList
            val lastMsg = list.first()
            val oldSmallMsgLimitId = if (lastMsg.serverId != null) {
                lastMsg.serverId?.toInt()
            } else {
                binding.swipeRefresh.finishRefresh()
                return
            }
            chatViewModel.getChatMessage(maxId = oldSmallMsgLimitId)
        }
    }

    /**
     * At the bottom the bar is hidden; otherwise it shows the ViewModel's unread count, and only
     * when that count is above zero.
     */
    internal fun updateUnreadBar() {
        val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
        val lastItem = privateChatAdapter.currentList.size - 1
        if (lastVisible == lastItem) {
            binding.llUnread.isVisible = false
        } else {
            val unreadCount = chatViewModel.countUnreadMessages(privateChatAdapter.currentList)
            binding.tvUnread.text = getString(R.string.chat_unread, unreadCount)
            binding.llUnread.isVisible = unreadCount > 0
        }
    }

    /**
     * Scrolls only when there are at least two items; unread messages are marked read either way.
     */
    internal fun scrollToBottom(smoothScroll: Boolean = false) {
        if (privateChatAdapter.itemCount > 1) {
            val position = privateChatAdapter.itemCount - 1
            if (smoothScroll) {
                binding.rvChat.smoothScrollToPosition(position)
            } else {
                binding.rvChat.scrollToPosition(position)
            }
        }
        val unreadCount = chatViewModel.countUnreadMessages(privateChatAdapter.currentList)
        if (unreadCount > 0) {
            chatViewModel.markInMessageRead()
        }
    }

    /**
     * Any keyboard change hides the menu panel without animation and jumps to the last message.
     */
    private val keyboardListener = object : KeyboardHelper.OnKeyboardChangedListener {
        override fun onKeyboardChanged(keyboardHeight: Int, offset: Int, navigationBarHeight: Int) {
            binding.flMenu.setGone()
            scrollToBottom()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        // Registration happens only if messageHandler exists at this point; onDestroyView undoes
        // it.
        RtmManager.messageHandler?.register(
            listOf(
                ChatMessageType.Gift,
                ChatMessageType.Text
            ), messageListener
        )
        binding.vapView.setScaleType(ScaleType.FIT_CENTER)

        // Starts disabled; doAfterTextChanged enables it only while the input is non-empty.
        binding.btnSend.isEnabled = false

        binding.ivPlus.isVisible = !isDialog

        // In dialog mode the host is signalled through audioEnabledData instead of finishing the
        // activity.
        binding.backIcon.setOnClickListener {
            if (isDialog) {
                LiveCore.audioEnabledData.postValue(true)
            } else {
                finishActivity()
            }
        }
        updateTopLayout()
        binding.stFollow.setOnThrottledClickListener {
            LoadingDialogFragment.show(childFragmentManager)
            // Shows a loading dialog that the followState observer dismisses when the result
            // arrives.
            followViewModel.setFollowState(1, targetUserId)
        }


        // Opens the profile only outside dialog mode and once user info has loaded.
        binding.llTop.setOnThrottledClickListener {
            if (isDialog) {
                return@setOnThrottledClickListener
            }
            val userInfo = chatViewModel.userInfo.value ?: return@setOnThrottledClickListener
            LiveCore.openPersonProfile(userInfo.userIdEx, pageName)

        }
        binding.llLiving.setOnThrottledClickListener {
            val userInfo = chatViewModel.userInfo.value ?: return@setOnThrottledClickListener
            if (isDialog) return@setOnThrottledClickListener
            val roomType = userInfo.roomType
            val roomNumber = userInfo.roomName
            // roomType 3 with a room name goes through navigateToRoom; every other case joins the
            // live room by user id, with an empty room name if none is known.
            if (roomType == 3 && roomNumber != null) {
                LiveCore.navigateToRoom(roomNumber, bundleOf("source" to PageSource.ChatDetail.source,
                    "page_source" to pageName))
            } else {
                LiveCore.joinLive(
                    requireActivity(),
                    userInfo.userIdEx,
                    roomNumber ?: "",
                    source = PageSource.ChatDetail.source,
                )
            }
        }
        binding.ivPlus.setOnThrottledClickListener {
            chatViewModel.toggleState()
        }
        binding.tvChatTitle.text = chatViewModel.conversation?.title
        binding.llTitle.setBackgroundColor(
            ResourceUtils.getColor(
                if (isDialog) {
                    R.color.transparent
                } else {
                    R.color.windowBackground
                }
            )
        )
        binding.tagOfficial.root.isVisible = isCustomerService()
        val im = requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        binding.flEmoji.visibility = View.GONE

        // Returning false leaves the editor action unconsumed, so default handling still runs
        // after the send.
        binding.etInput.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                sendMessage(binding.etInput.text.toString())
            }
            false
        }


        binding.etInput.doAfterTextChanged {
            binding.btnSend.isEnabled = !it.isNullOrEmpty()
        }
        binding.swipeRefresh.setOnClickListener {
            toggleMenu()
            binding.etInput.hideKeyboard(requireActivity())
        }
        // Any touch on the list closes the menu and calls hideKeyboard; returning false leaves
        // scrolling and item touches unaffected.
        binding.rvChat.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView,
                                               e: MotionEvent): Boolean {
                toggleMenu()
                binding.etInput.hideKeyboard(requireActivity())
                return  false
            }
        })
        KeyboardHelper.observeKeyboardForFragment(this, keyboardListener)
        // Pull to refresh loads older messages
        binding.swipeRefresh.setOnRefreshListener {
              loadHistory()
        }
        // Built with the seeded avatar; bindUserInfo later pushes the server avatar through
        // setAvatarUrl.
        privateChatAdapter = ChattingAdapter(
            requireContext(),
            chatViewModel.conversation?.avatarUrl ?: "",
            object : ChattingAdapter.ChatItemCallback {
                // Collapses keyView to zero height and hides the emoji panel and keyboard icon.
                override fun onRowClick() {
                    val layoutParams = binding.keyView.layoutParams
                    layoutParams.height = 0
                    binding.keyView.layoutParams = layoutParams
                    binding.flEmoji.visibility = View.GONE
                    binding.ivKeyboard.visibility = View.GONE
                }

                override fun onAvatarClick() {
                    val uid = chatViewModel.conversation?.targetUserId ?: ""
                    LiveCore.openPersonProfile(uid, pageName)
                }

                // A message with readStatus 1 addressed to the signed-in user is marked read by
                // serverId when its row attaches; the unread bar is refreshed even without a
                // serverId.
                override fun onItemAttached(item: Message2?) {
                    item ?: return
                    if (item.readStatus == 1 &&
                        item.toUid == UserManager.userInfo?.userId
                    ) {
                        val msgId = item.serverId?.toLong()
                        if (msgId != null) {
                            chatViewModel.markInMessageRead(msgId)
                        }
                        updateUnreadBar()
                    }
                }

                // Text messages are resent through ChatViewModel and gift messages through
                // GiftViewModel; other types are ignored.
                override fun onResendClick(item: Message2?) {
                    item ?: return
                    val type = item.type
                    if (type == ChatMessageType.Text.type) {
                        chatViewModel.resendMessage(item)
                    } else if (type == ChatMessageType.Gift.type) {
                        giftViewModel.onGiftMessage(item)
                    }
                }

                override fun onPageStart() {

                }

                override fun onPageEnd() {


                }

            })

        linearLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Stacking from the end keeps a short conversation anchored at the bottom, next to the
        // input.
        linearLayoutManager.stackFromEnd = true
        binding.rvChat.layoutManager = linearLayoutManager
        binding.rvChat.adapter = privateChatAdapter

        binding.btnSend.setOnThrottledClickListener {
            sendMessage(binding.etInput.text.toString())
        }
        binding.btnVideoCall.setOnThrottledClickListener {
            val uid = chatViewModel.conversation?.targetUserId ?: return@setOnThrottledClickListener
            CallHelper.startCall(requireActivity(), permission, uid, CallType.Video, pageName)
        }
        binding.btnAudioCall.setOnThrottledClickListener {
            val uid = chatViewModel.conversation?.targetUserId ?: return@setOnThrottledClickListener
            CallHelper.startCall(requireActivity(), permission, uid, CallType.Audio, pageName)
        }
        // Marks every message read, smooth-scrolls to the end and hides the bar right away.
        binding.llUnread.setOnThrottledClickListener {
            chatViewModel.markInMessageRead()
            scrollToBottom(true)
            binding.llUnread.isVisible = false
        }
    }

    /**
     * Compared with the configured customer service id; with no config the comparison is with null
     * and the non-null id never matches.
     */
    private fun isCustomerService(): Boolean {
        return targetUserId == AppViewModel.config?.customerServiceUserId
    }

    /**
     * When followed, the header spans the full width, centered; otherwise it wraps its content at
     * the start, and in dialog mode the follow button gets a 48dp right margin.
     */
    private fun updateTopLayout() {
        if (followed) {
            binding.llTop.setSize(width = LinearLayout.LayoutParams.MATCH_PARENT,
                height = LinearLayout.LayoutParams.WRAP_CONTENT)
            binding.llTop.gravity = Gravity.CENTER
        } else {
            binding.llTop.setSize(width = LinearLayout.LayoutParams.WRAP_CONTENT,
                height = LinearLayout.LayoutParams.WRAP_CONTENT)
            binding.llTop.gravity = Gravity.START
            if (isDialog) binding.stFollow.setRightMargin(ResourceUtils.getDimensionPixelSize(R.dimen.dp_48))
        }
    }

    /**
     * Clears the input while keeping the cursor, then sends and jumps to the bottom without
     * animation.
     */
    internal fun sendMessage(content: String) {
        binding.etInput.setTextKeepCursor("")
        chatViewModel.sendChatMessage(content)
        scrollToBottom()
    }

    /**
     * The avatar is chosen in order: a non-empty server avatar, then the argument avatar, then "";
     * with a server "" and an argument "a.png" the result is "a.png".
     */
    private fun bindUserInfo(userInfo: UserInfo) {
        chatViewModel.conversation =
            Conversation(targetUserId, userInfo.nickNameEx,
                avatarUrl = userInfo.avatarUrl?.takeIf { it.isNotEmpty() } ?: avatar ?: "")
        privateChatAdapter.setAvatarUrl(
            chatViewModel.conversation?.avatarUrl ?: avatar ?: "")
        binding.tvChatTitle.text = chatViewModel.conversation?.title
        binding.tagOfficial.root.isVisible = isCustomerService()
        // A full rebind happens only when no argument avatar existed but the server supplied one,
        // since rows were first bound with an empty avatar.
        if (avatar == null && !userInfo.avatarUrl.isNullOrEmpty()) {
            privateChatAdapter.notifyDataSetChanged()
        }
        // Hands the loaded user to the gift fragment hosted in flGift for private-chat gifting.
        binding.flGift.getFragment<ChatGiftFragment>().apply {
            chatType = ChatGiftFragment.ChatType.PrivateChat
            this.userInfo = userInfo
        }
    }


    // type, 0:视频, 1:语音, 3:文本
    private fun updatePrices(type: Int, videoPrice: Int, msgPrice:Int) {
        // Each label is hidden for non-VIP users or a price of 0 or less; the audio branch
        // receives the audio price through the videoPrice parameter.
        when (type) {
            0 -> {
                if (!UserManager.isVip() || videoPrice<=0) {
                    binding.tvVideoPrice.setGone()
                } else {
                    binding.tvVideoPrice.text =
                        ResourceUtils.getFormattedString(R.string.spend_much_diamond_video,
                            videoPrice)
                }
            }

            1 -> {
                if (!UserManager.isVip() || videoPrice<=0) {
                    binding.tvAudioPrice.setGone()
                } else {
                    binding.tvAudioPrice.text =
                        ResourceUtils.getFormattedString(R.string.spend_much_diamond_video,
                            videoPrice)
                }
            }

            else -> {
                binding.btnCall.isVisible = false
            }
        }
        if (!UserManager.isVip()  || msgPrice<=0) {
            binding.tvTextPrice.setGone()
        } else {
            // Plural form and number both use msgPrice: a VIP user with price 5 gets the plural
            // text formatted with 5.
            binding.tvTextPrice.text =
                ResourceUtils.getQuantityString(R.plurals.spend_much_diamond_text,
                    msgPrice, msgPrice)
        }
    }

    /**
     * Acts only when the panel is hidden, so repeated show events don't restart the enter
     * animation.
     */
    private fun showGiftPanel() {
        if (binding.flGift.visibility != View.VISIBLE) {
            binding.etInput.hideKeyboard(requireActivity())
            binding.flGift.setVisible()
            val animation =
                AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_enter_animation)
            binding.flGift.startAnimation(animation)
        }
    }

    /**
     * Visibility is set to GONE in onAnimationEnd so the exit animation plays while the panel is
     * still visible.
     */
    private fun hideGiftPanel() {
        if (binding.flGift.visibility == View.VISIBLE) {
            val animation =
                AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_exit_animation)
            animation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    binding.flGift.setGone()
                }
            })
            binding.flGift.startAnimation(animation)
        }
    }

    /**
     * Only closes: a panel that is not visible is simply forced to GONE, and a visible one gets
     * the plus icon back and animates out.
     */
    private fun toggleMenu() {
        if (binding.flMenu.visibility != View.VISIBLE) {
            binding.flMenu.setGone()
            return
        }
        binding.ivPlus.setImageResource(R.drawable.chat_ic_plus)
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_exit_animation)
        animation.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                binding.flMenu.setGone()
            }
        })
        binding.flMenu.startAnimation(animation)
    }

    /**
     * Reuses an existing menu fragment found by tag and commits it only if it is not yet added, so
     * repeated opens don't stack fragments.
     */
    private fun showMenu() {
        binding.ivPlus.setImageResource(R.drawable.chat_ic_close)
        val menuFragment =
            childFragmentManager.findFragmentByTag(
                    ChatMenuFragment::class.java.simpleName
            ) ?: ChatMenuFragment()
        if (!menuFragment.isAdded) {
            childFragmentManager.beginTransaction().replace(
                    R.id.flMenu, menuFragment, ChatMenuFragment::class.java.simpleName
            ).commit()
        }
        binding.etInput.hideKeyboard(requireActivity())
        binding.flMenu.setVisible()
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.bottom_enter_animation)
        binding.flMenu.startAnimation(animation)
    }

    /**
     * Offered only once user info has loaded and the user is a host; once is passed through to the
     * dialog.
     */
    private fun showNotificationDialog(once: Boolean = false) {
        val info = chatViewModel.userInfoValue
        if (info == null) return
        if (info.isUserTypeHost) {
            BottomNotificationDialogFragment.show(requireActivity(),
                containerViewId = R.id.fragment_container,
                style = DialogStyle.Live,
                scene = "private_chat", avatar = info.avatarUrl, once = once)
        }
    }

    /**
     * Confirm closes the dialog first, then opens recharge with the dialog's context.
     */
    private fun showRechargeDialog() {
        val dialog = ConfirmDialog(requireContext())
        dialog.setTitle(R.string.chat_go_recharge_title)
        dialog.setContentText(R.string.chat_go_recharge_desc)
        dialog.setCancelText(R.string.cancel)
        dialog.setCancelListener {
            dialog.cancel()
        }
        dialog.setConfirmText(R.string.chat_go_recharge)
        dialog.setConfirmListener {
            dialog.cancel()
            RechargeLauncher.openRecharge(dialog.context)
        }
        dialog.show()
    }

    /**
     * Used as the tracking page name and passed along to profile, room and call navigation.
     */
    override val pageName: String
        get() = "chat_detail"

    private fun updateFollowButton(followStatus: Int?) {
        // Status 1 or 3 counts as followed and hides the button; any other value, including null,
        // shows it, and the header is laid out again.
        if (followStatus == 1 ||
            followStatus == 3) {
            followed = true
            binding.stFollow.isVisible = false
        } else {
            followed = false
            binding.stFollow.isVisible = true
        }
        updateTopLayout()
    }
}
