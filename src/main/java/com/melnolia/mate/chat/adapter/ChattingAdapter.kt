/*
 * Displays a chat conversation as a RecyclerView list of Message2 items, choosing a left or right
 * text, gift or call row from the message type and whether the sender is the signed-in user.
 * ListAdapter diffs each submitted list with DiffCallBack, then onCurrentListChanged reports how
 * many rows were added through onNewMessages. onCreateViewHolder builds the holder for a view
 * type, and onBindViewHolder fills it with the message, the message before it and the matching
 * avatar. Holders report clicks and attachment back through the ChatItemCallback passed in at
 * construction.
 */
package com.melnolia.mate.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.account.UserManager
import app.logging.Logger
import app.rtm.ChatMessageType
import chat.message.Message2
import com.melnolia.mate.chat.R

class ChattingAdapter(
    val context: Context, private var avatarUrl: String,
    val adapterClick: ChatItemCallback
) : ListAdapter<Message2, ViewHolder>(DiffCallBack()) {
    /**
     * Set through updateRoom and setShowReadStatus, each of which rebinds every row with
     * notifyDataSetChanged.
     */
    private var inRoom: Boolean = false
    private var showReadStatus: Boolean = false
    private var roomId: String = ""
    /**
     * Receives the number of rows added whenever a committed list is longer than the previous one;
     * replaceOnNewMessages swaps it.
     */
    var onNewMessages: ((Int) -> Unit) = {}

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val isSelf = isSelf(item.fromUid)
        // Only text, gift and the two call types get their own rows; any other type code renders
        // as a left text row. The side comes from isSelf, so a message from the signed-in user
        // goes on the right.
        return when (item.type) {
            ChatMessageType.Text.type ->
                if (isSelf) TYPE_TEXT_RIGHT else TYPE_TEXT_LEFT

            ChatMessageType.Gift.type ->
                if (isSelf) TYPE_GIFT_RIGHT else TYPE_GIFT_LEFT

            ChatMessageType.AVCall.type,
            ChatMessageType.AudioCall.type,
                ->
                if (isSelf) TYPE_VIDEO_RIGHT else TYPE_VIDEO_LEFT

            else -> TYPE_TEXT_LEFT
        }
    }


    fun updateRoom(inRoom: Boolean = false, roomId: String = "") {
        this.inRoom = inRoom
        this.roomId = roomId
        Logger.e("inRoom", "$inRoom roomId $roomId")
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Message2 = getItem(position)
        // The previous message lets a holder decide whether to show a time header; the first row
        // gets null, which in the gift holders always shows it.
        val prev: Message2? = if (position > 0) getItem(position - 1) else null
        // Peer rows get the avatarUrl given to the adapter; the user's own rows get the signed-in
        // user's avatar, which is null when no user is loaded.
        when (holder) {
            is TextLeftHolder -> {
                holder.bind(item, prev, avatarUrl)
            }

            is TextRightHolder -> {
                holder.bind(item, prev, UserManager.userInfo?.avatarUrl)
            }

            is GiftLeftHolder -> {
                holder.bind(item, prev, avatarUrl)
            }

            is GiftRightHolder -> {
                holder.bind(item, prev, UserManager.userInfo?.avatarUrl)
            }
            is VideoLeftHolder -> {
                holder.bind(item, prev, avatarUrl)
            }

            is VideoRightHolder -> {
                holder.bind(item, prev, UserManager.userInfo?.avatarUrl)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_TEXT_LEFT -> {
                TextLeftHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(TextLeftHolder.getLayoutId(), parent, false), adapterClick
                )
            }

            TYPE_TEXT_RIGHT -> {
                TextRightHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(TextRightHolder.getLayoutId(), parent, false), adapterClick
                )
            }

            TYPE_GIFT_LEFT -> {
                GiftLeftHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(GiftLeftHolder.layoutRes, parent, false), adapterClick
                )
            }

            TYPE_GIFT_RIGHT -> {
                GiftRightHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(GiftRightHolder.layoutRes, parent, false), adapterClick
                )
            }

            TYPE_VIDEO_LEFT -> {
                VideoLeftHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(VideoLeftHolder.getLayoutId(), parent, false), adapterClick
                )
            }

            TYPE_VIDEO_RIGHT -> {
                VideoRightHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(VideoRightHolder.getLayoutId(), parent, false), adapterClick
                )
            }

            else ->
                TextLeftHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rev_item_chat_text_left, parent, false), adapterClick
                )
        }

    }

    /**
     * Runs after a submitted list is committed; growing from 10 to 13 messages reports 3, while a
     * same-size or shorter list reports nothing even if its contents changed.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<Message2>,
        currentList: MutableList<Message2>,
    ) {
        super.onCurrentListChanged(previousList, currentList)
        val preSize = previousList.size
        val curSize = currentList.size
        if (curSize > preSize) {
            this.onNewMessages.invoke(curSize - preSize)
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders that do not extend AbsChatViewHolder are skipped; the rest get onBindHolder on
        // every attach, which GiftLeftHolder uses to report its message.
        val h = holder as? AbsChatViewHolder
        h?.onBindHolder(holder)
    }

    interface ChatItemCallback {
        fun onPageStart()
        fun onPageEnd()
        fun onItemAttached(msg: Message2?)
        fun onResendClick(msg: Message2?)
        fun onAvatarClick()
        fun onRowClick()
    }

    fun setShowReadStatus(it: Boolean) {
        Logger.d("是否显示已读状态 $it")
        showReadStatus = it
        notifyDataSetChanged()
    }

    /**
     * With no signed-in user the comparison is against null, so only a null account counts as
     * self.
     */
    internal fun isSelf(account: String?): Boolean {
        val info = UserManager.userInfo
        return account == info?.userId
    }


    companion object {
        const val TYPE_TEXT_LEFT = 1
        const val TYPE_TEXT_RIGHT = 2
        const val TYPE_GIFT_LEFT = 3
        const val TYPE_GIFT_RIGHT = 4
        const val TYPE_VIDEO_LEFT = 5
        const val TYPE_VIDEO_RIGHT = 6
        const val TYPE_GIFT_NUM = 7
        const val TYPE_CONVERSATION = 8
    }

    /**
     * Items match by uniqueKey; contents count as equal when call status, send state and read
     * status agree, so a change only in other fields, such as the gift text, does not rebind the
     * row.
     */
    class DiffCallBack : DiffUtil.ItemCallback<Message2>() {
        override fun areItemsTheSame(oldItem: Message2, newItem: Message2): Boolean {
            return oldItem.uniqueKey == newItem.uniqueKey
        }

        override fun areContentsTheSame(oldItem: Message2, newItem: Message2): Boolean {
            return oldItem.voiceOrVideoStatus == newItem.voiceOrVideoStatus &&
                oldItem.sendState == newItem.sendState &&
                oldItem.readStatus == newItem.readStatus
        }

    }

    /**
     * No notify is sent, so the new avatar appears only on rows as they are next bound.
     */
    fun setAvatarUrl(avatar: String) {
        avatarUrl = avatar
    }

    fun replaceOnNewMessages(click: (Int) -> Unit) {
        this.onNewMessages = click
    }

}
