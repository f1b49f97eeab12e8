/*
 * Shows rank entries in a ViewPager2 that loops and auto-advances through LoopAdapterWrapper. The
 * wrapper is given the host lifecycle, the pager, the inner adapter and the value 5000. The inner
 * adapter turns pager layout positions into real list indexes through a positionMapper backed by
 * the wrapper, so click callbacks report real indexes. setRank replaces the items and then either
 * keeps the previously shown real index, when the rank types match position by position, or
 * recenters the pager.
 */
package com.melnolia.mate.live.wish.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.scope2.getRecyclerView
import app.scope2.viewInflater
import com.melnolia.mate.base.ui.LoopAdapterWrapper
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.databinding.LayoutRankFloatingItemViewBinding
import com.melnolia.mate.live.databinding.LayoutRankFloatingViewBinding
import app.click.DebouncedClickListener

class RankFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutRankFloatingViewBinding.inflate(viewInflater, this, true)

    private val adapter = RankFloatingViewAdapter()

    /**
     * The context must be a LifecycleOwner, or this cast throws while the view is being
     * constructed.
     */
    private val loopWrapper =
        LoopAdapterWrapper((context as LifecycleOwner).lifecycle, binding.viewPager, adapter, 5000)

    private val viewPager: ViewPager2
        get() = binding.viewPager

    var onFloatingItemClick: ((position: Int, rank: Rank) -> Unit)? = null

    init {
        // The adapter already passes a real index here (from positionMapper), despite the
        // parameter name.
        adapter.onItemClick = { layoutPosition, rank ->
            onFloatingItemClick?.invoke(layoutPosition, rank)
        }
        // This is wired in init, before the adapter is attached, so every click can map positions
        // through the wrapper.
        adapter.positionMapper = { loopWrapper.toRealPosition(it) }
        // With no item animator, the full refresh in setItems redraws pages without change
        // animations.
        viewPager.getRecyclerView().itemAnimator = null
        viewPager.getRecyclerView().overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.adapter = loopWrapper
    }

    /**
     * Returns true only for lists of equal, non-empty size whose types match index by index. For
     * example, [A,B] against [A,B] gives true, [A,B] against [B,A] gives false, and two empty
     * lists give false.
     */
    private fun hasSameRankTypes(oldItems: List<Rank>, newItems: List<Rank>): Boolean {
        if (oldItems.size != newItems.size) {
            return false
        }
        if (newItems.isEmpty()) { // 新的不能为空
            return false
        }
        for (i in newItems.indices) {
            if (oldItems[i].type != newItems[i].type) {
                return false
            }
        }
        return true
    }

    fun setRank(newItems: List<Rank>) {
        // Both the snapshot and the current real index are read before setItems clears the list.
        // getCurrentList returns a copy, so the clear does not change oldItems.
        val oldItems = adapter.getCurrentList()
        val currentRealPosition = loopWrapper.getCurrentRealPosition()
        adapter.setItems(newItems)
        // Swiping is enabled only when there are at least two items.
        viewPager.isUserInputEnabled = newItems.size > 1
        if (hasSameRankTypes(oldItems, newItems)) {
            // When the types are unchanged, the pager returns to the previously shown real index
            // without animation. Any other change recenters it.
            loopWrapper.scrollByOffset(currentRealPosition, false)
        } else {
            loopWrapper.centerCurrentItem()
        }
    }

    class RankFloatingViewAdapter :
        RecyclerView.Adapter<RankFloatingItemViewHolder>() {

        private val items = mutableListOf<Rank>()
        var onItemClick: ((layoutPosition: Int, item: Rank) -> Unit)? = null
        // Maps a layout position of the looping pager to an index in items
        var positionMapper: ((layoutPosition: Int) -> Int)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RankFloatingItemViewHolder {
            val binding = LayoutRankFloatingItemViewBinding.inflate(
                parent.viewInflater, parent, false
            )
            val holder = RankFloatingItemViewHolder(binding)
            binding.root.setOnClickListener(DebouncedClickListener {
                // layoutPosition is read when tapped and mapped to a real index, which falls back
                // to 0 without a mapper. An index outside the list triggers no callback.
                val layoutPosition = holder.layoutPosition
                val realPosition = mapLayoutPosition(layoutPosition)
                getRank(realPosition)?.let {
                    onItemClick?.invoke(realPosition, it)
                }
            })
            return holder
        }

        override fun onBindViewHolder(holder: RankFloatingItemViewHolder, position: Int) {
            // A position outside the list leaves the holder's previous text in place.
            getRank(position)?.let {
                holder.binding.tvTitle.text = it.title
                // A TextView only runs a marquee while selected, which applies if the layout sets
                // marquee ellipsizing.
                holder.binding.tvTitle.isSelected = true
                holder.binding.tvValue.text = it.rankValue2
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(items: List<Rank>?) {
            this.items.clear()
            if (items != null) {
                this.items.addAll(items)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getRank(position: Int): Rank? {
            return items.getOrNull(position)
        }

        fun getCurrentList(): List<Rank> {
            // Returns a copy, so later setItems calls do not change lists handed out earlier.
            return items.toList()
        }

        private fun mapLayoutPosition(layoutPosition: Int): Int {
            // If no mapper is set, every position maps to index 0.
            return positionMapper?.invoke(layoutPosition) ?: 0
        }
    }

    class RankFloatingItemViewHolder(val binding: LayoutRankFloatingItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
