/*
 * Sets spacing around recycler items by position parity, as for two columns. Even positions get a
 * large left gap and a small right gap, and odd positions get the reverse. Outer edges therefore
 * get the large inset and the gap between neighbours is two small ones. Every item gets the same
 * bottom gap and no top gap.
 */
package com.melnolia.mate.recharge.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.recharge.R
import app.common.ResourceUtils

class RechargeItemDecoration() : RecyclerView.ItemDecoration() {
    private val largeSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
    private val bottomSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
    private val smallSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildLayoutPosition(view)
        // Views being removed or not yet laid out report NO_POSITION and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // For example, position 3 is odd, so it gets the small gap on its left and the large gap
        // on its right.
        if (position % 2 == 0) {
            outRect.set(largeSpacing, 0, smallSpacing, bottomSpacing)
        } else {
            outRect.set(smallSpacing, 0, largeSpacing, bottomSpacing)
        }
    }
}
