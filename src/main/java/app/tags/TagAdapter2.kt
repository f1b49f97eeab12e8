/*
 * A multitype delegate shows one ChildTag as a selectable tag. Binding copies the tag's name and
 * chosen state onto the view. A throttled click builds a toggled copy and passes it, with the
 * holder's adapter position, to the listener. The bound item itself is left unchanged.
 */
package app.tags

import android.content.Context
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import app.ext.inflate
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.me.R
import com.melnolia.mate.me.ui.TagViewHolder

class TagAdapter2(val itemClickListener: (position: Int, ChildTag) -> Unit) :
    ItemViewDelegate<ChildTag, TagViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): TagViewHolder {
        return TagViewHolder(context.inflate(R.layout.item_tag, parent, false))
    }

    override fun onBindViewHolder(holder: TagViewHolder, item: ChildTag) {
        val binding = holder.binding
        binding.tagView.text = item.name
        binding.tagView.isSelected = item.isChoose
        holder.itemView.setOnThrottledClickListener {
            // The copy carries the new state, so the owner must write it back; otherwise the next
            // rebind restores the old selection.
            val newItem = item.copy(isChoose = !item.isChoose)
            holder.itemView.isSelected = newItem.isChoose
            itemClickListener.invoke(holder.bindingAdapterPosition, newItem)
        }
    }
}
