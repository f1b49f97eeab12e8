/*
 * Shows a room's text chat in a RecyclerView and feeds it from RoomManager's room events.
 * attachLifecycleOwner creates the list adapter, registers this view with RoomManager, and
 * unregisters it when the owner reaches ON_DESTROY. Until then, live and history messages both go
 * through addMessage. The handlers set with setOnMessageClick and setOnMessageLongClick are read
 * only when a row is tapped, so they can be set before or after attaching.
 */
package com.melnolia.channel.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.item.ChatItem
import app.chat.item.CommentItem
import app.scope2.viewInflater
import com.melnolia.channel.databinding.ChannelLayoutRoomChatViewBinding
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import room.RoomManager

/**
 * The room's public chat: text messages of the room are listed as they arrive, from the owner
 * attached in attachLifecycleOwner until it is destroyed.
 */
class RoomChatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), RoomManager.RoomListener {

    private val binding = ChannelLayoutRoomChatViewBinding.inflate(viewInflater, this, true)
    /**
     * Null until attachLifecycleOwner runs; messages that arrive before that are dropped.
     */
    private var danMuAdapter: LiveDanMuAdapter? = null
    private var onMessageClick: ((String) -> Unit)? = null
    private var onMessageLongClick: ((ChatItem) -> Unit)? = null

    init {
        binding.sllMessageReminder.visibility = View.GONE
    }

    fun attachLifecycleOwner(owner: LifecycleOwner) {
        val adapter = LiveDanMuAdapter(owner).apply {
            // A tap on a nickname passes the user id out, and a tap on a row passes its ChatItem
            // to the long-click handler.
            onNicknameClick = { userId -> onMessageClick?.invoke(userId) }
            onItemClick = { item -> onMessageLongClick?.invoke(item) }
        }
        danMuAdapter = adapter
        binding.rcvDanMu.layoutManager = LinearLayoutManager(context)
        binding.rcvDanMu.adapter = adapter
        RoomManager.addListener(this)
        // Removal is tied to the owner's lifecycle, not to the view's detach, so the listener
        // stays registered while the owner lives even if the view leaves the screen.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                RoomManager.removeListener(this)
            }
        })
    }

    fun setOnMessageClick(listener: (String) -> Unit) {
        onMessageClick = listener
    }

    fun setOnMessageLongClick(listener: (ChatItem) -> Unit) {
        onMessageLongClick = listener
    }

    override fun onLiveMessage(message: AbsLiveMessage) {
        addMessage(message)
    }

    override fun onHistoryMessage(message: AbsLiveMessage) {
        addMessage(message)
    }

    private fun addMessage(message: AbsLiveMessage) {
        val adapter = danMuAdapter ?: return
        // Only a LiveTextMessage that has both a sender and text is shown; other message types and
        // incomplete ones are ignored. A missing sender name or id becomes an empty string.
        val textMessage = message as? LiveTextMessage ?: return
        val sender = textMessage.sender
        val text = textMessage.text
        if (sender == null || text == null) {
            return
        }
        adapter.appendItem(
            CommentItem(
                sender.userName ?: "",
                sender.userId ?: "",
                sender.userFlag,
                sender.userTags,
                sender.effects?.bubbleBgUrl,
                text,
                textMessage.atUsers,
                roleCode = sender.roleCode,
                showGiftTop = sender.showGiftTop
            )
        )
        // Scrolls to the new last item, e.g. position 9 after the tenth message.
        binding.rcvDanMu.scrollToPosition(adapter.itemCount - 1)
    }
}
