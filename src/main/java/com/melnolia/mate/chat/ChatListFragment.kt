/*
 * Shows the user's conversations in a RecyclerView, either as a full page or inside a dialog when
 * the "is_dialog" argument is true. onCreateView inflates the binding, and onViewCreated then runs
 * setupViews. setupViews sizes the title, wires the adapter and subscribes to the view model's
 * conversation stream before asking for a refresh. Each emission replaces the local conversations
 * copy, which scrollToUnread searches and the delete confirmation edits. Item taps branch on click
 * count and dialog mode.
 */
package com.melnolia.mate.chat

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalsato.soda.utils.smoothScrollToOffset
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.chat.adapter.ChatListAdapter
import com.melnolia.mate.chat.databinding.FragmentChatListBinding
import com.melnolia.mate.chat.vm.ChatListViewModel
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.ext.dpToPx
import app.ext.spToPx
import app.audio.LiveCore
import dialog.DialogStyle
import app.tracking2.PageSource
import scroll.UnreadScrollable
import app.tracking.PageInfo2
import app.scope2.applyPadding

@Route(path = "/chat/list")
class ChatListFragment : AbsBaseFragment(), PageInfo2, UnreadScrollable {
    lateinit var binding: FragmentChatListBinding
    private val viewModel by viewModels<ChatListViewModel>()
    /**
     * Mirrors the last emitted list, so deletion and unread scrolling use the same indices the
     * adapter shows.
     */
    private val conversations = ArrayList<Conversation>()
    private var isDialog = false

    private fun setupViews() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity())
        // Dialog mode uses a 44dp centered title at 17sp with no status bar padding. Page mode
        // pads the root by the status bar height and uses a 64dp start-aligned title at 24sp.
        isDialog = arguments?.getBoolean("is_dialog") ?: false
        if (isDialog) {
            binding.textView.layoutParams.height = 44f.dpToPx().toInt()
            binding.textView.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 17f.spToPx())
                gravity = Gravity.CENTER
            }
        } else {
            binding.root.applyPadding(top = statusBarHeight)
            binding.textView.layoutParams.height = 64f.dpToPx().toInt()
            binding.textView.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f.spToPx())
                gravity = Gravity.START
            }
        }

        val adapter = ChatListAdapter(viewLifecycleOwner)

        binding.recycler.run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
            this.adapter = adapter
            itemAnimator = null
            // The observer is registered before refreshConversation, so the refreshed list reaches
            // it. It is bound to viewLifecycleOwner, so it stops when the view is destroyed. Each
            // emission ends any pull refresh and shows llNormal only when the list is empty.
            viewModel.observeConversations().observe(viewLifecycleOwner) {
                binding.swipeRefresh.finishRefresh(true)
                binding.llNormal.isVisible = it.isEmpty()
                conversations.clear()
                conversations.addAll(it)
                adapter.submitList(it.toMutableList())

            }
            viewModel.refreshConversation()
        }

        binding.swipeRefresh.setOnRefreshListener {
            // The indicator is also ended by the observer's finishRefresh(true) when a new list
            // arrives.
            this@ChatListFragment.binding.swipeRefresh.finishRefresh(3000)
            viewModel.refreshConversation()
        }

        adapter.setSvgaClickListener { conversation, count ->
            if (count == 1) {
                if (!isDialog) {
                    LiveCore.joinLive(
                        requireActivity(),
                        conversation.targetUserId,
                        "",
                        ResourceUtils.getString(com.melnolia.mate.live.R.string.live_end_notice),
                        source = PageSource.ChatList.source
                    )
                }
            } else {
                if (isDialog) {
                    LiveCore.bundleData.postValue(
                        bundleOf(
                            "target_uid" to conversation.targetUserId,
                            "avatar" to conversation.avatarUrl,
                            "nickname" to conversation.title,
                            "is_dialog" to isDialog
                        )
                    )
                } else {
                    PrivateChatActivity.start(
                        requireActivity(),
                        conversation.targetUserId,
                        conversation.avatarUrl,
                        conversation.title,
                        pageName
                    )
                }
            }

        }
        // Confirming clears the target's messages and chat data, passing a null targetUserId to
        // deleteChatMessage as an empty string. It then drops the item locally without waiting for
        // a new emission.
        adapter.setItemClickListener { conversation, i ->
            SystemDialogFragment.show(
                parentFragmentManager,
                ResourceUtils.getString(R.string.text_delete_title),
                confirmText = ResourceUtils.getString(R.string.delete),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                message = ResourceUtils.getString(R.string.text_delete_notice, conversation.title),
                messageTextSize = ResourceUtils.getDimension(R.dimen.sp_14),
                confirmListener = {
                    viewModel.deleteChatMessage(conversation.targetUserId ?: "")
                    viewModel.clearChatData(conversation.targetUserId)
                    conversations.remove(conversation)
                    // Submit a copy so the adapter never holds the list that is mutated here
                    adapter.submitList(conversations.toMutableList())
                }
            )
        }
    }

    private fun showBottomNotification() {
        // This runs from onResume, so it is requested each time the page resumes. The dialog is
        // hosted in childFragmentManager under R.id.root_view.
        BottomNotificationDialogFragment.show(
            requireActivity(),
            childFragmentManager,
            R.id.root_view,
            DialogStyle.Chat,
            "chat_list",
            once = true
        )
    }

    override fun scrollToUnread() {
        // Searches the local copy for the first conversation with unread messages. For example,
        // unread counts [0, 0, 3] give index 2, which is scrolled to offset 0. If nothing is
        // unread, indexOfFirst returns -1 and the list stays put.
        val index = conversations.indexOfFirst { it.unReadNum > 0 }
        if (index > -1) binding.recycler.smoothScrollToOffset(index, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentChatListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override val pageName = "chat_list"

    override fun onResume() {
        super.onResume()
        showBottomNotification()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews needs the binding from onCreateView and a viewLifecycleOwner, which both
        // exist only after the view is created.
        setupViews()
    }
}
