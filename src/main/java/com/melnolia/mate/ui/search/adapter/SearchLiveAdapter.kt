/*
 * Shows live-room search results as a list of rows, each with a cover, a title, a numeric room id,
 * and the host's avatar and nickname. setItems replaces the whole list and redraws it, and
 * onBindViewHolder reads rows through getItem, which returns null for out-of-range positions. Row
 * clicks are debounced and sent to the optional listener. Each row's SVGA animation starts when
 * the row is attached to the window and stops when it is detached, so only rows that are on screen
 * animate.
 */
package com.melnolia.mate.ui.search.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.anim.playSvgaOnLifecycle
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater
import com.melnolia.mate.R
import com.melnolia.mate.databinding.LayoutSearchLiveItemViewBinding
import com.melnolia.mate.ui.search.model.SearchLiveInfo
import app.click.DebouncedClickListener

class SearchLiveAdapter : RecyclerView.Adapter<SearchLiveAdapter.SearchLiveViewHolder>() {
    /**
     * The adapter's own backing list, which only setItems changes.
     */
    private val items = mutableListOf<SearchLiveInfo>()
    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: SearchLiveInfo, position: Int) {}
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<SearchLiveInfo>?) {
        items.clear()
        // A null list leaves the adapter empty rather than failing.
        list?.let { items.addAll(list) }
        // The whole list is redrawn because no per-item diff is computed.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): SearchLiveInfo? {
        // Positions outside the list, such as -1 for a holder that is not laid out, give null, so
        // callers can skip instead of throwing.
        if (position in items.indices) {
            return items[position]
        }
        return null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLiveViewHolder {
        val binding =
            LayoutSearchLiveItemViewBinding.inflate(parent.viewInflater, parent, false)
        val viewHolder = SearchLiveViewHolder(binding)

        binding.root.setOnClickListener(DebouncedClickListener {
            // The position is read when the click happens, not when the row is created, so a
            // reused holder reports its current row; a stale -1 gives no item and no callback.
            val pos = viewHolder.layoutPosition
            getItem(pos)?.let { item ->
                listener?.onItemClick(item, pos)
            }
        })
        return viewHolder
    }

    override fun onBindViewHolder(holder: SearchLiveViewHolder, position: Int) {
        // A missing item leaves the row showing whatever it was last bound to.
        val item = getItem(position) ?: return
        val binding = holder.binding
        
        // 封面图
        binding.liveCover.loadImageSimple(
            item.cover,
            R.drawable.icon_placeholder,
            ImageSize.M,
            false,
            false
        )
        // 标题
        binding.liveName.text = item.title
        // 房间号（直接使用 id）
        binding.liveId.text = (item.id ?: 0).toString()
        
        // 主播头像
        binding.userHeader.loadImageSimple(
            item.owner?.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.S,
            false,
            false
        )
        // 主播昵称
        binding.userName.text = item.owner?.nickNameEx
    }

    /**
     * The animation restarts on every attach and is tied to the context's lifecycle, so scrolling
     * a row back into view resumes it.
     */
    override fun onViewAttachedToWindow(holder: SearchLiveViewHolder) {
        // 绑定到 Lifecycle
        holder.binding.liveSvga.playSvgaOnLifecycle(
            holder.getLifecycleOwner(),
            "svga/live_white.svga",
            true
        )
    }

    /**
     * This pairs with onViewAttachedToWindow, so rows that scroll off screen stop animating.
     */
    override fun onViewDetachedFromWindow(holder: SearchLiveViewHolder) {
        // 停止并清理动画
        holder.binding.liveSvga.stopAnimation(true)
    }

    class SearchLiveViewHolder(val binding: LayoutSearchLiveItemViewBinding):
        RecyclerView.ViewHolder(binding.root) {
        
        // 获取 Lifecycle
        fun getLifecycleOwner(): LifecycleOwner? {
            // The safe cast gives null when the context is not a LifecycleOwner.
            return itemView.context as? LifecycleOwner
        }
    }
}
