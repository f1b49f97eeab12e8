/*
 * A staggered grid layout manager whose change, add and update callbacks have empty bodies and do
 * not call super. The base class's handling of those adapter notifications is therefore skipped,
 * while every other callback is inherited unchanged.
 */
package com.melnolia.mate.base.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class FixStaggerGridLayoutManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onItemsChanged(recyclerView: RecyclerView) {
        //禁止刷新
    }
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        //禁止刷新
    }

    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int, payload: Any?) {
        //禁止刷新
    }

}
