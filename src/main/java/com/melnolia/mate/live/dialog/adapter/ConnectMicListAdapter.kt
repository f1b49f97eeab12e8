/*
 * Lists users linked on mic in a live room as a ListAdapter diffed by user number. Each row's
 * status text and buttons depend on the item status, on host, and on whether any user in the
 * submitted list is on mic. Every submit goes through the two-argument submitList, which
 * recomputes that flag before the diff and rebinds all rows when it flips. Disconnect and accept
 * taps are forwarded to the listener properties with the bound item and its current adapter
 * position.
 */
package com.melnolia.mate.live.dialog.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.ConnectMic
import com.melnolia.mate.live.databinding.ItemConnectMicBinding
import app.scope2.viewInflater
import app.scope2.setOnThrottledClickListener
import app.image.ImageSize
import app.image.loadImageSimple

/**
 * @ClassName ConnectMicListAdapter
 * @Description 连线用户列表adapter
 */
class ConnectMicListAdapter :
    ListAdapter<ConnectMic, VH>(diffCallback) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ConnectMic>() {
            override fun areItemsTheSame(oldItem: ConnectMic, newItem: ConnectMic): Boolean {
                // Rows are matched by user number, so a user whose status changes keeps the same
                // row and is only rebound.
                return oldItem.userNumber == newItem.userNumber
            }

            override fun areContentsTheSame(oldItem: ConnectMic, newItem: ConnectMic): Boolean {
                // Compares the fields a row shows; a status change from waiting to on mic makes
                // the row rebind with the other text and buttons.
                return oldItem.userNumber == newItem.userNumber
                        && oldItem.nickName == newItem.nickName
                        && oldItem.avatarUrl == newItem.avatarUrl
                        && oldItem.status == newItem.status
            }

        }
    }

    // 是否为主播
    var host = false
    /**
     * Called with the item captured at bind time and with the holder's position read at tap time.
     */
    var disconnectListener: ((ConnectMic, position: Int) -> Unit)? = null
    var acceptListener: ((ConnectMic, position: Int) -> Unit)? = null
    // 是否有人上麦
    private var hasOnMicUser: Boolean = false

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.binding.avatar.loadImageSimple(item?.avatarUrl, size = ImageSize.M)
        holder.binding.nickname.text = item?.nickName ?: ""
        // Any status other than "on_mic" is treated as a pending request. The host sees disconnect
        // on on-mic rows and accept on pending ones; a non-host sees only the mic icon, and only
        // on on-mic rows.
        if (item.status == "on_mic") {
            holder.binding.status.setText(R.string.text_connect_mic_on)
            holder.binding.status.setTextColor(Color.parseColor("#42FFC0"))
            if (host) {
                holder.binding.disconnect.visibility = View.VISIBLE
                holder.binding.accept.visibility = View.GONE
                holder.binding.mic.visibility = View.GONE
            } else {
                holder.binding.disconnect.visibility = View.GONE
                holder.binding.accept.visibility = View.GONE
                holder.binding.mic.visibility = View.VISIBLE
            }
        } else {
            holder.binding.status.setText(R.string.text_connect_mic_invite)
            holder.binding.status.setTextColor(Color.parseColor("#A7A3AA"))
            if (host) {
                holder.binding.disconnect.visibility = View.GONE
                holder.binding.accept.visibility = View.VISIBLE
                // hasOnMicUser is read at bind time, so rows pick up a change only when rebound;
                // submitList forces that rebinding.
                holder.binding.accept.isEnabled = !hasOnMicUser // 按钮禁用状态，当有人上麦后不允许点击
                holder.binding.mic.visibility = View.GONE
            } else {
                holder.binding.disconnect.visibility = View.GONE
                holder.binding.accept.visibility = View.GONE
                holder.binding.mic.visibility = View.GONE
            }
        }
        // Listeners are set again on every bind, so a recycled view reports the item it now shows.
        holder.binding.disconnect.setOnThrottledClickListener {
            disconnectListener?.invoke(item, holder.bindingAdapterPosition)
        }
        holder.binding.accept.setOnThrottledClickListener {
            acceptListener?.invoke(item, holder.bindingAdapterPosition)
        }
    }

    /**
     * Routes the one-argument call through the override below so the on-mic flag is always
     * recomputed.
     */
    override fun submitList(list: MutableList<ConnectMic>?) {
        submitList(list, null)
    }

    /**
     * 是否有人上麦
     */
    override fun submitList(list: List<ConnectMic>?, commitCallback: Runnable?) {
        // A null list counts as nobody on mic.
        val onMicUser = list?.firstOrNull {
            it.status == "on_mic"
        }
        // Rows the diff leaves alone keep the accept state they were bound with, so all are
        // rebound when this list differs from the shown one in whether someone is on mic.
        val onMicChanged = currentList.any { it.status == "on_mic" } != (onMicUser != null)
        // Set before the list is handed to the differ, so rows the diff binds already read the new
        // value. For example, if the shown list has one on-mic user and the new list has none,
        // onMicChanged is true and all rows are rebound with accept enabled.
        hasOnMicUser = onMicUser != null
        super.submitList(list) {
            // Runs once the new list is committed, so itemCount already matches it.
            if (onMicChanged) notifyItemRangeChanged(0, itemCount)
            commitCallback?.run()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemConnectMicBinding.inflate(parent.viewInflater, parent, false)
        return VH(binding)
    }
}
