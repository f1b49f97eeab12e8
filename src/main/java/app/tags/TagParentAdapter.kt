/*
 * A multitype delegate renders a ParentTag as a title over a flex-wrapped list of its child tags,
 * and keeps a running list of chosen child ids. Each bind builds a fresh child adapter. That
 * adapter's click handler updates the id list, writes the new state back into the parent's child
 * list, rebinds that child row and passes the id list to the owner's callback.
 */
package app.tags

import android.content.Context
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewDelegate
import app.ext.inflate
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.me.R
import com.melnolia.mate.me.ui.TagParentViewHolder
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * The selection list belongs to the delegate instance, so ids from every bound ParentTag collect
 * in one list, and ids are compared as Int after toInt().
 */
class TagParentAdapter(val itemClickListener: (List<Int>) -> Unit) :
    ItemViewDelegate<ParentTag, TagParentViewHolder>() {
    //被选中的item
    private val selectedIds: MutableList<Int> = mutableListOf()

    // 未使用的子标签列表
    private var childTags: MutableList<ChildTag> = mutableListOf()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): TagParentViewHolder {
        return TagParentViewHolder(context.inflate(R.layout.item_parent_tag, parent, false))
    }

    override fun onBindViewHolder(holder: TagParentViewHolder, item: ParentTag) {
        val binding = holder.binding
        val childTagAdapter = MultiTypeAdapter()
        binding.titleText.setText(item.parentName)
        binding.recyclerView.layoutManager = FlexboxLayoutManager(holder.itemView.context)
        // onEach returns the same list, so tags and item.childTags refer to one list. Already
        // chosen children are added once, with no duplicates: ids 3 and 7 marked chosen give [3,
        // 7], even after a rebind.
        val tags = item.childTags?.onEach {
            if (it.isChoose && it.id.toInt() !in selectedIds) {
                selectedIds += it.id.toInt()
            }
        }
        if (tags != null) {
            // The callback receives the live selectedIds list itself, so later clicks change what
            // it holds.
            childTagAdapter.register(ChildTag::class.java, TagAdapter2( itemClickListener = { position, tag ->
                if (tag.isChoose) {
                    if (tag.id.toInt() !in selectedIds) selectedIds += tag.id.toInt()
                } else {
                    selectedIds.remove(tag.id.toInt())
                }
                tags.get(position).isChoose = tag.isChoose
                childTagAdapter.notifyItemChanged(position)
                itemClickListener.invoke(selectedIds)
            }))
            item.childTags?.let {
                childTagAdapter.items = it
            }
        }
        // When childTags is null, items are never assigned, yet the adapter is still attached to
        // the row.
        binding.recyclerView.adapter = childTagAdapter
    }
}
