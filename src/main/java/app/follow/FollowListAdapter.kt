/*
 * Binds FollowData items into rows of a MultiType list. Each bind sets the selected state, avatar,
 * name, a shape marker and a live badge from the item, then attaches three debounced click
 * handlers. The "more" button passes the view, adapter position and item to onAction. The user
 * info area and the avatar pass a JumpTarget code to onJumpAction.
 */
package app.follow

import app.click.DebouncedClickListener
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible

import app.ext.inflate
import app.image.ImageSize
import app.image.loadImage

import com.melnolia.mate.live.R
import com.melnolia.mate.live.follow.FollowData
import com.melnolia.mate.live.follow.FollowListViewHolder

import com.drakeet.multitype.ItemViewDelegate

class FollowListAdapter(
    private val onAction: ((view: View, position: Int, data: FollowData) -> Unit)? = null,
    val onJumpAction: ((target: Int, data: FollowData) -> Unit)? = null
) : ItemViewDelegate<FollowData, FollowListViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): FollowListViewHolder {
        // The parent's context is used rather than the context parameter, and attachToRoot is
        // false because the list attaches the row itself.
        return FollowListViewHolder(parent.context.inflate(R.layout.item_follow_list, parent, false))
    }

    override fun onBindViewHolder(holder: FollowListViewHolder, item: FollowData) {
        holder.binding.run {
            root.isSelected = item.selected
            avatar.loadImage(item.avatarUrl, type = ImageSize.S)
            username.text = item.nickNameEx
            // The shape marker shows only for line status 2, so status 4 shows the badge without
            // the shape.
            shape.isVisible = item.lineStatus == 2
            // The live badge is shown only for line status 4
            if (item.lineStatus != 4) {
                // Both branches set the badge explicitly because holders are recycled and would
                // otherwise keep a previous item's badge.
                radar.reset()
                live.visibility = android.view.View.GONE
            } else {
                radar.startAnimation()
                live.visibility = android.view.View.VISIBLE
            }
            more.setOnClickListener(
                DebouncedClickListener {
                    // The position is read at click time, so it can be -1 (NO_POSITION) if the row
                    // was removed meanwhile.
                    onAction?.invoke(it, holder.bindingAdapterPosition, item)
                }
            )
            userInfo.setOnClickListener(
                DebouncedClickListener {
                    onJumpAction?.invoke(JumpTarget.Chat.type, item)
                }
            )
            avatar.setOnClickListener(
                DebouncedClickListener {
                    onJumpAction?.invoke(JumpTarget.Live.type, item)
                }
            )
        }
    }
}
