/*
 * Base for feed detail holders: the adapter's create, bind, payload, attach, detach and recycle
 * events land on these hooks, and the class tracks whether its page is selected. selected changes
 * only through onPageSelected and onPageUnselected, so overrides must call super; detaching a
 * selected holder unselects it.
 */
package com.melnolia.mate.home.ui.feed.adapter.holder

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.gyf.immersionbar.ImmersionBar
import app.logging.Logger

abstract class AbsBaseViewHolder(
    val lifecycleOwner: LifecycleOwner,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    var selected = false
        private set

    open fun bind(feedDetailInfo: FeedDetailInfo) {
    }

    open fun bindPayload(feedDetailInfo: FeedDetailInfo, payload: Any) {

    }

    open fun onViewAttachedToWindow() {

    }

    open fun onViewDetachedFromWindow() {
        if (selected) {
            onPageUnselected()
        }
    }

    /**
     * 页面被选中的回调
     */
    @CallSuper
    open fun onPageSelected() {
        selected = true
        Logger.e("tag","onPageSelected: position=${layoutPosition}")
    }

    /**
     * 页面未选中的回调
     */
    @CallSuper
    open fun onPageUnselected() {
        selected = false
        Logger.e("tag","onPageUnSelected: position=${layoutPosition}")
    }

    /**
     * 仅在ViewHolder回收前回调，可用于一些资源回收，例如播放器的release
     */
    open fun onRecycled() {

    }

    /**
     * 仅在ViewHolder被Create的时候回调一次
     */
    open fun onCreated() {

    }

    val context:Context
        get() {
        return itemView.context
    }

    /**
     * Lazy, so it is computed once per holder on first read; the item view's context must be an
     * Activity, otherwise the cast throws ClassCastException.
     */
    val statusBarHeight: Int by lazy { ImmersionBar.getStatusBarHeight(context as Activity) }

    val navigationBarHeight: Int by lazy {
        ImmersionBar.getNavigationBarHeight(context as Activity)
    }

}
