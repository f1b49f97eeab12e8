/*
 * Shows a user's avatar and nickname in each row, inflated from item_blacklist. A throttled tap on
 * the row's more view goes to an optional callback together with the bound user.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImage
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.me.R
import com.melnolia.mate.me.adapter.BlackListViewHolder
import com.drakeet.multitype.ItemViewDelegate

class BlackListAdapter(private val onAction: ((v: View, item: UserInfo) -> Unit)? = null) :
    ItemViewDelegate<UserInfo, BlackListViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): BlackListViewHolder {
        return BlackListViewHolder(parent.context.inflate(R.layout.item_blacklist, parent, false))
    }

    override fun onBindViewHolder(holder: BlackListViewHolder, item: UserInfo) {
        holder.binding.apply {
            // The avatar loads at the small ImageSize.S.
            this.avatar.loadImage(item.avatarUrl, type = ImageSize.S)
            this.title.text = item.nickNameEx
            // Binding sets the listener again, replacing the one from the holder's previous item,
            // so a tap reports the currently bound user.
            this.more.setOnThrottledClickListener {
                // The callback gets the tapped more view as well as the row's user. With no
                // onAction, the tap is ignored.
                onAction?.invoke(this.more, item)
            }
        }
    }
}
