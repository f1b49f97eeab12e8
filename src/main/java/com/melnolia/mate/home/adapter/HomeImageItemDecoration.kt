/*
 * Adds horizontal gaps between RecyclerView items. Every item except the one at layout position 0
 * gets dividerWidth pixels on its left, so gaps fall only between neighbours.
 */
package com.melnolia.mate.home.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import com.melnolia.mate.live.R

class HomeImageItemDecoration(
    val dividerWidth: Int = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4).toInt()
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val vh = parent.getChildViewHolder(view)
        if (vh == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (vh.layoutPosition == 0) {
            // 第一个item不设置间距
            outRect.set(0, 0, 0, 0)
        } else {
            // 其他item只设置左边的间距
            outRect.set(dividerWidth, 0, 0, 0)
        }
    }
}
