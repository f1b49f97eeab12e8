/*
 * Renders each UserOnline in a multitype list: onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills the avatar, nickname and an "ID: " label, then wires taps on the whole
 * row to the callback.
 */
package app.live.adapter

import android.content.Context
import android.view.ViewGroup
import app.ext.inflate
import app.image.loadImageSimple
import com.melnolia.mate.host.R
import com.melnolia.mate.host.live.dialog.OnlineHolder
import com.melnolia.mate.live.api.model.UserOnline
import com.drakeet.multitype.ItemViewDelegate

class OnlineUserAdapter(
    private val onItemClick: (Int, UserOnline) -> Unit
) : ItemViewDelegate<UserOnline, OnlineHolder>() {

    override fun onBindViewHolder(holder: OnlineHolder, item: UserOnline) {
        holder.onlineIcon?.loadImageSimple(url = item.avatarUrl)
        holder.titleText?.text = item.nickName
        holder.idText?.text = "ID: ${item.accountId}"
        // bindingAdapterPosition is read when the row is clicked, not when it is bound, so the
        // reported position reflects the row's place at tap time.
        holder.itemView.setOnClickListener { onItemClick(holder.bindingAdapterPosition, item) }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): OnlineHolder {
        return OnlineHolder(context.inflate(R.layout.rev_item_online, parent, false))
    }

}
