/*
 * Binds each Conversation row in a multitype list: onCreateViewHolder inflates the row layout
 * without attaching it to the parent, and onBindViewHolder fills avatar, title and content.
 */
package chat.adapter

import android.content.Context
import android.view.ViewGroup
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImageSimple
import com.drakeet.multitype.ItemViewDelegate
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.adapter.ConversationHolder
import com.melnolia.mate.db.conversation.Conversation

class ConversationAdapter : ItemViewDelegate<Conversation, ConversationHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ConversationHolder {
        return ConversationHolder(context.inflate(R.layout.rev_item_conversation, parent, false))
    }

    override fun onBindViewHolder(holder: ConversationHolder, item: Conversation) {
        // Every bind rewrites all three views, so a recycled holder keeps nothing from its
        // previous row; the avatar is requested at the M image size.
        holder.avatarView.loadImageSimple(item.avatarUrl, size = ImageSize.M)
        holder.titleView.text = item.title
        holder.contentView.text = item.content
    }
}
