/*
 * Adds a top gap of dividerHeight pixels, 4dp from resources by default, above every chat row
 * except the first, so rows are spaced apart while the list top stays flush.
 */
package com.melnolia.mate.live.danmu.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.live.R
import app.common.ResourceUtils

class LiveDanMuItemDecoration(
    private val dividerHeight: Int = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4),
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val viewHolder = parent.getChildViewHolder(view)
        // A view without a holder gets zero offsets on all sides.
        if (viewHolder == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(
            0,
            if (viewHolder.layoutPosition == 0) 0 else dividerHeight,
            0,
            0
        )
    }
}
