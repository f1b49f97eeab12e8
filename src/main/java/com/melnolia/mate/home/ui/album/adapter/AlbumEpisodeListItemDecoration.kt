/*
 * Adds horizontal gaps around grid cells by column. The first column gets largeSpacing on its left
 * and smallSpacing on its right, the last column gets the mirror image, and middle columns get
 * smallSpacing on both sides, with no vertical offsets. Views with no holder or position, and
 * lists not using a GridLayoutManager, get zero offsets.
 */
package com.melnolia.mate.home.ui.album.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import com.melnolia.channel.R

class AlbumEpisodeListItemDecoration: RecyclerView.ItemDecoration() {

    private val largeSpacing: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
    }

    private val smallSpacing: Int by lazy {
        ResourceUtils.getDimensionPixelSize(R.dimen.dp_4)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 获取选项对应的位置
        val layoutPosition = (parent.getChildViewHolder(view) ?: run {
            outRect.set(0, 0, 0, 0)
            return
        }).let {
            if (it.layoutPosition == RecyclerView.NO_POSITION) {
                outRect.set(0, 0, 0, 0)
                return
            }
            it.layoutPosition
        }
        // 获取格子管理器, 需要在网格布局中才进行处理
        val manager = (parent.layoutManager as? GridLayoutManager) ?: run {
            outRect.set(0, 0, 0, 0)
            return
        }
        val spanCount = manager.spanCount
        val spanIndex = manager.spanSizeLookup.getSpanIndex(layoutPosition, spanCount)
        // With spanCount 3, span indexes 0, 1 and 2 get left/right offsets of large/small,
        // small/small and small/large. With spanCount 1, index 0 takes the first branch, so it
        // gets a large left and a small right offset.
        when(spanIndex){
            0 -> {
                outRect.set(largeSpacing,0, smallSpacing, 0)
            }
            spanCount - 1 -> {
                outRect.set(smallSpacing,0, largeSpacing, 0)
            }
            else -> {
                outRect.set(smallSpacing,0, smallSpacing, 0)
            }
        }
    }
}
