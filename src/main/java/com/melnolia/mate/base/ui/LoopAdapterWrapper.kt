/*
 * Makes a ViewPager2 loop endlessly by presenting a real adapter as virtualItemCount pages, each
 * mapped to a real position modulo realItemCount, and advances it on a timer. The timer is
 * autoScrollRunnable posted on the ViewPager2. startAutoScroll and stopAutoScroll post and remove
 * it in response to lifecycle resume and pause, touch down and release, and refreshLoop. Any
 * change in the real adapter goes through refreshLoop, which recounts, rebinds everything and
 * jumps back to the middle. The constructor registers the listeners and lifecycle observer but
 * does not install itself as the ViewPager2's adapter.
 */
package com.melnolia.mate.base.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.scope2.getRecyclerView
import scroll.ViewPagerScroller

/**
 * ViewPager2循环卡片
 * */


@SuppressLint("NotifyDataSetChanged")
class LoopAdapterWrapper<VH : RecyclerView.ViewHolder>(
    lifecycle: Lifecycle,
    private val viewPager2: ViewPager2,
    private val realAdapter: RecyclerView.Adapter<VH>,
    private val loopInterval: Long = 3000L,
    private val scrollDuration: Int = 350,
    private val direction: Int = 1,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LifecycleEventObserver {

    /*------------------------ Properties ------------------------*/

    private var realItemCount = 0
    /**
     * This is the largest multiple of realItemCount that does not exceed Int.MAX_VALUE, so every
     * real item appears equally often. With 3 items, Int.MAX_VALUE % 3 is 1, giving 2147483646
     * pages.
     */
    private var virtualItemCount = 0

    /**
     * The listener receives the real position, not the virtual one.
     */
    var pageChangeListener: ((Int) -> Unit)? = null // 页码变化回调

    /*------------------------ 自动滚动逻辑 ------------------------*/

    /**
     * 自动滚动 Runnable
     * 每隔 loopInterval 毫秒滚动一次
     */
    private val autoScrollRunnable = object : Runnable {
        // Each run reposts itself, so only removeCallbacks ends the chain, or a boundary, where
        // the run stops instead of advancing.
        override fun run() {
            val nextItem = computeNextItem()
            if (nextItem == -1) {
                // 不可滚动状态，停止自动滚动
                stopAutoScroll()
            } else {
                // 平滑滚动到下一个位置
                viewPager2.setCurrentItem(nextItem, true)
                viewPager2.postDelayed(this, loopInterval) // 继续循环滚动
            }
        }
    }

    /*------------------------ 数据观察和页面监听 ------------------------*/

    /**
     * 数据发生变化时刷新自动滚动
     */
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // Every kind of change is handled as a full reset, because the position mapping depends on
        // realItemCount.
        override fun onChanged() {
            refreshLoop()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            onChanged()
        }
    }

    /**
     * 页面切换监听
     * 通知外部真实页码变化
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // For example, with 3 real items, virtual page 1073741825 reports real page 2.
            val realPage = if (realItemCount == 0) 0 else position % realItemCount
            pageChangeListener?.invoke(realPage)
        }
    }

    /*------------------------ 初始化 ------------------------*/

    init {
        // 设置 ViewPager2 滚动动画时长
        ViewPagerScroller.setScrollDuration(viewPager2, scrollDuration)

        // 触摸事件监听：用户交互时暂停自动滚动，释放后重新启动
        viewPager2.getRecyclerView().addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Intercepting lets the wrapper see touches before the pages do. Returning super's
            // result leaves the gesture to normal handling.
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> stopAutoScroll() // 停止自动滚动
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> startAutoScroll() // 用户不再触摸时重新启动自动滚动
                }
                return super.onInterceptTouchEvent(recyclerView, event)
            }
        })

        // 设置初始状态
        updateItemCount()  // 计算真实 item 数量和虚拟 item 数量
        // With an adapter already set, the rebind and jump to the middle happen at once. Otherwise
        // centering is posted so that it runs on a later pass.
        if (viewPager2.adapter != null) {
            notifyDataSetChanged()
            centerCurrentItem() // 确保 ViewPager 从中间的虚拟索引开始
        } else {
            viewPager2.post { centerCurrentItem() }
        }

        // 添加生命周期监听
        lifecycle.addObserver(this)

        // 注册数据观察者、页面切换监听
        registerObservers()
    }

    /*------------------------ 内部方法 ------------------------*/

    /**
     * 更新真实 item 数量和虚拟 item 数量
     * 虚拟数量为 Int.MAX_VALUE 对应整数倍，让 ViewPager 循环利用真实 item
     */
    private fun updateItemCount() {
        realItemCount = realAdapter.itemCount
        virtualItemCount = if (realItemCount == 0) 0 else Int.MAX_VALUE - (Int.MAX_VALUE % realItemCount)
    }

    /**
     * 注册 adapter 数据变化和 ViewPager 页面变化监听
     */
    private fun registerObservers() {
        realAdapter.registerAdapterDataObserver(adapterDataObserver)
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * 将 ViewPager 定位到虚拟列表中间，保证可以循环滑动
     */
    fun centerCurrentItem() {
        val middle = getMiddlePosition()
        viewPager2.setCurrentItem(middle, false)
    }

    /**
     * 对外提供接口滚动虚拟索引偏移
     */
    fun scrollByOffset(offset: Int, smooth: Boolean = false) {
        // The offset counts from the middle, which maps to real item 0. With 3 items, an offset of
        // 2 lands on real item 2, and so does an offset of -1.
        if (realItemCount == 0) return
        val middle = getMiddlePosition()
        viewPager2.setCurrentItem(middle + offset, smooth)
    }

    /**
     * 启动自动滚动逻辑
     */
    fun startAutoScroll() {
        if (realItemCount <= 1) { // 如果只有 1 个真实 item，不需要滚动
            stopAutoScroll()
            return
        }
        // Posting lets the step run after pending layout. autoScrollStep removes any queued run
        // before reposting, so repeated starts leave only one pending run.
        viewPager2.post { autoScrollStep() }
    }

    /**
     * 单次自动滚动 step
     */
    private fun autoScrollStep() {
        // 如果滚动到虚拟列表边界，将索引重置到中间
        if (isAtBoundary()) {
            // Recounting first keeps getMiddlePosition in line with the real adapter.
            updateItemCount()
            centerCurrentItem()
        }
        viewPager2.removeCallbacks(autoScrollRunnable)
        viewPager2.postDelayed(autoScrollRunnable, loopInterval)
    }

    /**
     * 移除 adapter 数据变化和 ViewPager 页面变化监听
     */
    private fun unregisterObservers() {
        realAdapter.unregisterAdapterDataObserver(adapterDataObserver)
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /*------------------------ RecyclerView.Adapter 方法 ------------------------*/

    override fun getItemCount(): Int = virtualItemCount

    /**
     * View types come from the real position, so the real adapter's types and holder pools line
     * up.
     */
    override fun getItemViewType(position: Int): Int {
        val realPos = if (realItemCount == 0) 0 else position % realItemCount
        return realAdapter.getItemViewType(realPos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return realAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val realPos = if (realItemCount == 0) 0 else position % realItemCount
        // Every holder here was created by realAdapter.onCreateViewHolder.
        realAdapter.onBindViewHolder(holder as VH, realPos)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val realPos = if (realItemCount == 0) 0 else position % realItemCount
        realAdapter.onBindViewHolder(holder as VH, realPos, payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        realAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        @Suppress("UNCHECKED_CAST")
        (realAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        @Suppress("UNCHECKED_CAST")
        (realAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        @Suppress("UNCHECKED_CAST")
        (realAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onViewRecycled(holder)
    }

    /*------------------------ LifecycleEventObserver ------------------------*/

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Auto-scroll runs only while the owner is resumed.
            Lifecycle.Event.ON_RESUME -> startAutoScroll()
            Lifecycle.Event.ON_PAUSE -> stopAutoScroll()
            Lifecycle.Event.ON_DESTROY -> {
                // This releases the registrations made in init.
                unregisterObservers()
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

    /*------------------------ 辅助方法 ------------------------*/

    private fun getCurrentPage(): Int {
        return viewPager2.currentItem
    }

    /**
     * Half the virtual count is rounded down to a multiple of realItemCount, so the middle always
     * maps to real item 0. With 3 items, 2147483646 / 2 = 1073741823, which is already divisible
     * by 3.
     */
    private fun getMiddlePosition(): Int {
        return if (realItemCount == 0) 0 else {
            val base = virtualItemCount / 2
            base - base % realItemCount
        }
    }

    fun getCurrentRealPosition(): Int {
        return if (realItemCount == 0) 0 else viewPager2.currentItem % realItemCount
    }

    fun toRealPosition(position: Int): Int {
        // An empty real adapter yields 0 for any position.
        return if (realItemCount == 0) 0 else position % realItemCount
    }

    private fun isAtBoundary(): Boolean {
        // With one item or none, every position counts as a boundary, so computeNextItem returns
        // -1 and the timer stops.
        if (realItemCount <= 1) return true
        val current = getCurrentPage()
        // A direction above 0 moves forward and stops at the last virtual page. A direction of 0
        // or below moves backward and stops at page 0.
        return (direction > 0 && current >= virtualItemCount - 1) ||
                (direction <= 0 && current <= 0)
    }

    private fun computeNextItem(): Int {
        if (isAtBoundary()) return -1
        val currentPage = getCurrentPage()
        return if (direction > 0) currentPage + 1 else currentPage - 1
    }

    fun stopAutoScroll() {
        viewPager2.removeCallbacks(autoScrollRunnable)
    }

    /**
     * The order matters. The timer stops before the count changes. The count is updated before
     * notifyDataSetChanged so getItemCount reports the new size. Centering comes next, so the
     * current item lies in the new range. The pager ends on real item 0 after every change.
     */
    private fun refreshLoop() {
        stopAutoScroll()
        updateItemCount()
        notifyDataSetChanged()
        centerCurrentItem()
        startAutoScroll()
    }
}
