/*
 * Binds Conversation rows to the chat list item layout and reports clicks through two callbacks
 * set by the screen. ListAdapter diffs each new list with Diff, matching rows by targetUserId and
 * redrawing a row when its conversations differ by equals. svgaClickListener receives a tap on the
 * live mark with 1 and a tap on the row with 2. itemClickListener receives a tap on the delete
 * area, and a long press, with the row position.
 */
package com.melnolia.mate.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.UserStatus
import app.image.ImageSize
import app.image.loadImageSimple
import app.util3.DateUtils2
import com.melnolia.mate.chat.databinding.LayoutChatListItemViewBinding
import com.melnolia.mate.db.conversation.Conversation

/**
 * The conversation list: a click on the live mark reports count 1, a click on the row count 2;
 * a long press (or the delete area) reports the row for deletion.
 */
class ChatListAdapter(private val owner: LifecycleOwner) :
    ListAdapter<Conversation, ChatListAdapter.Holder>(Diff) {

    private var svgaClickListener: ((Conversation, Int) -> Unit)? = null
    private var itemClickListener: ((Conversation, Int) -> Unit)? = null

    fun setSvgaClickListener(listener: (Conversation, Int) -> Unit) {
        svgaClickListener = listener
    }

    fun setItemClickListener(listener: (Conversation, Int) -> Unit) {
        itemClickListener = listener
    }

    class Holder(val binding: LayoutChatListItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutChatListItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        binding.ivAvatar.loadImageSimple(item.avatarUrl, size = ImageSize.M)
        binding.tvUsername.text = item.title
        binding.tvMessage.text = item.content
        /**
         * A time of zero or less shows no date.
         */
        binding.tvTime.text = if (item.time > 0) DateUtils2.format(item.time, "MM-dd HH:mm") else ""
        binding.stRedDot.isVisible = item.unReadNum > 0
        /**
         * Counts above 99 read 99+, e.g. 150. A count of 0 hides the dot altogether.
         */
        binding.stRedDot.text = if (item.unReadNum > 99) "99+" else item.unReadNum.toString()
        binding.svgaView.isVisible = item.lineStatus == UserStatus.Live.status
        binding.svgaView.setOnClickListener { svgaClickListener?.invoke(item, 1) }
        binding.root.setOnClickListener { svgaClickListener?.invoke(item, 2) }
        /**
         * bindingAdapterPosition is read at tap time, so it follows any moves since binding. It is
         * RecyclerView.NO_POSITION (-1) if the row is no longer bound to the adapter.
         */
        binding.llDelete.setOnClickListener { itemClickListener?.invoke(item, holder.bindingAdapterPosition) }
        binding.root.setOnLongClickListener {
            itemClickListener?.invoke(item, holder.bindingAdapterPosition)
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    private object Diff : DiffUtil.ItemCallback<Conversation>() {
        override fun areItemsTheSame(oldItem: Conversation, newItem: Conversation) =
            oldItem.targetUserId == newItem.targetUserId

        override fun areContentsTheSame(oldItem: Conversation, newItem: Conversation) = oldItem == newItem
    }
}
