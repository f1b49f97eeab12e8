/*
 * A RecyclerView whose rows can be swiped left to reveal a trailing panel and swiped back to hide
 * it. A row takes part only if it is a ViewGroup with exactly two children; the width of the
 * second child is how far it may scroll. onInterceptTouchEvent records the touch and decides when
 * a horizontal swipe starts. onTouchEvent then moves the row and, on release, picks open or
 * closed. The Scroller drives openedView to that position frame by frame through computeScroll.
 */
package com.melnolia.mate.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.annotation.Nullable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SlideRecyclerView : RecyclerView {

    constructor(context : Context) : super(context) {
        initScroller()
    }

    constructor(context: Context, @Nullable attrs: AttributeSet?) : super(context, attrs) {
        initScroller()
    }

    constructor(context: Context, @Nullable attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initScroller()
    }

    /**
     * X of the previous move event; each drag step scrolls the row by lastX minus the current x.
     */
    private var lastX: Int = 0
    private var downX: Int = 0
    private var downY: Int = 0
    /**
     * openedView is the row last released after a drag; touchedView is the row under the latest
     * ACTION_DOWN.
     */
    private var openedView: ViewGroup? = null
    private var touchedView: ViewGroup? = null
    private var velocityTracker: VelocityTracker? = null
    private var isDragging: Boolean = false
    private var touchSlop: Int = 0
    private var scroller: Scroller? = null
    /**
     * Largest scrollX a row may reach. It is -1 when the touched row is not a two-child ViewGroup,
     * and that blocks dragging.
     */
    private var maxScrollX: Int = 0

    /**
     * 记录用户的所有移动行为，计算移动的速度
     */
    fun trackVelocity(ev: MotionEvent) {
        // Created lazily on the first event and fed every event from both touch handlers until
        // releaseVelocityTracker drops it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(ev)
    }

    /**
     * 缓慢关闭已经开启的条目
     */
    fun smoothCloseItem() {
        // Animates from the current offset back to 0 over SCROLL_DURATION; computeScroll applies
        // each frame to openedView.
        scroller!!.startScroll(openedView!!.scrollX, 0, -openedView!!.scrollX, 0, SCROLL_DURATION)
        invalidate()
    }

    /**
     * 直接关闭已经开启的条目
     */
    fun closeItem() {
        // Unlike smoothCloseItem, this jumps straight to 0 with no animation.
        if (openedView != null && openedView!!.scrollX != 0) {
            openedView!!.scrollTo(0, 0)
        }
    }

    /**
     * 缓慢移动当前条目
     */
    override fun computeScroll() {
        // Called during drawing. On each frame while the Scroller runs, openedView moves to the
        // interpolated x and another frame is requested.
        if (scroller!!.computeScrollOffset()) {
            if (isViewVisible(openedView!!)) {
                // 此条目可见时，才进行计算和滚动
                openedView!!.scrollTo(scroller!!.currX, 0)
                invalidate()
            } else {
                // 此条目不可见时，不再进行缓慢自动滚动
                scroller!!.abortAnimation()
                // The off-screen row is placed at the animation's end offset at once.
                openedView!!.scrollTo(scroller!!.finalX, 0)
            }
        }
    }

    /**
     * 初始化滚动计算器
     */
    fun initScroller() {
        // Runs from every constructor, so touchSlop and scroller are set before any touch event or
        // computeScroll.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        scroller = Scroller(context)
    }

    /**
     * 判断触碰的View是否可见
     *
     * @param view 触碰的View
     * @return 是否可见
     * @see .findChildViewUnder
     */
    fun isViewVisible(view: View): Boolean {
        val visible: Boolean
        val layoutManager: LayoutManager? = layoutManager
        // Only a LinearLayoutManager is asked for visible positions; under any other layout
        // manager the row counts as visible.
        if (layoutManager is LinearLayoutManager) {
            val lm: LinearLayoutManager = layoutManager as LinearLayoutManager
            val firstVisiblePosition = lm.findFirstVisibleItemPosition()
            val lastVisiblePosition = lm.findLastVisibleItemPosition()
            val touchPosition = lm.getPosition(view)
            // Example: first visible 3, last visible 9, row at position 10 gives false.
            visible = firstVisiblePosition <= touchPosition && touchPosition <= lastVisiblePosition
        } else {
            visible = true
        }
        return visible
    }

    /**
     * 释放速度检测器
     */
    fun releaseVelocityTracker() {
        if (null != velocityTracker) {
            // Cleared and recycled so the next gesture starts with a fresh tracker in
            // trackVelocity.
            velocityTracker!!.clear()
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val curX = e.x.toInt()
        val curY = e.y.toInt()
        trackVelocity(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // 停止移动动画
                if (!scroller!!.isFinished) {
                    scroller!!.abortAnimation()
                }
                downX = curX
                downY = curY
                lastX = curX
                touchedView = findChildViewUnder(curX.toFloat(), curY.toFloat()) as ViewGroup?
                if (openedView != null && openedView !== touchedView && openedView!!.scrollX != 0) {
                    // Touching a different row slides the previously opened one shut.
                    smoothCloseItem()
                }
                // 仅当条目恰有两个子View时，以第2个子View的宽度作为最大滑动距离，否则为-1
                maxScrollX = (if (touchedView != null && touchedView!!.childCount == 2) touchedView!!.getChildAt(
                    1
                ).width else -1)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reaching here on up or cancel means no drag was intercepted, so any opened row
                // is snapped shut without animation.
                releaseVelocityTracker()
                closeItem()
            }
            MotionEvent.ACTION_MOVE -> {
                // A unit of 1000 gives velocities in pixels per second.
                velocityTracker!!.computeCurrentVelocity(1000)
                var velocityX = Math.abs(velocityTracker!!.xVelocity).toInt()
                var velocityY = Math.abs(velocityTracker!!.yVelocity).toInt()

                var dx = Math.abs(curX - downX)
                var dy = Math.abs(curY - downY)
                // A swipe starts when x speed is at least 500 px/s and exceeds y speed, or when x
                // distance exceeds y distance and touchSlop. Example: dx 20, dy 5, touchSlop 8
                // starts it.
                if ((Math.abs(velocityX) >= 500 && velocityX > velocityY
                            || dx > dy && dx > touchSlop) && maxScrollX > 0) {
                    if (scrollState == SCROLL_STATE_IDLE) { // 列表滚动时不处理
                        isDragging = true
                        // Returning true takes the rest of the gesture from the child views and
                        // sends it to onTouchEvent.
                        return true
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val curX = e.x.toInt()
        val curY = e.y.toInt()
        trackVelocity(e)
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // 拖动条目
                    var dx = lastX - curX
                    // A step that would leave 0..maxScrollX is dropped whole, not clamped: with
                    // maxScrollX 200, scrollX 190 and dx 20, the row stays at 190.
                    if (touchedView!!.scrollX + dx in 0..maxScrollX) {
                        touchedView!!.scrollBy(dx, 0)
                    }
                    lastX = curX
                    return true
                }
                // 计算横向滚动速度
                velocityTracker!!.computeCurrentVelocity(1000)
                var velocityX = Math.abs(velocityTracker!!.xVelocity).toInt()
                var velocityY = Math.abs(velocityTracker!!.yVelocity).toInt()

                var dx = Math.abs(curX - downX)
                var dy = Math.abs(curY - downY)
                // 横向速度>=500且大于纵向速度，或水平距离>垂直距离且水平距离>touchSlop时开始拖动
                if ((Math.abs(velocityX) >= 500 && velocityX > velocityY || dx > dy && dx > touchSlop)
                    && maxScrollX > 0) {
                    if (scrollState == SCROLL_STATE_IDLE) { // 列表滚动时不处理
                        // The first drag step is applied in the same event that starts the drag.
                        var dx = lastX - curX
                        if (touchedView!!.scrollX + dx in 0..maxScrollX) {
                            touchedView!!.scrollBy(dx, 0)
                        }
                        lastX = curX
                        isDragging = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // 当ACTION_UP时，所有逻辑都结束了
                if (isDragging) {
                    // 停止移动动画
                    if (!scroller!!.isFinished) {
                        scroller!!.abortAnimation()
                        // A still-running animation of the previous row is finished instantly
                        // before openedView is reassigned.
                        openedView!!.scrollTo(scroller!!.finalX, 0)
                    }
                    isDragging = false
                    // The dragged row becomes the one that is later animated or closed.
                    openedView = touchedView
                    velocityTracker!!.computeCurrentVelocity(1000)
                    val scrollX = openedView!!.scrollX
                    // Signed velocity: 500 or more means the finger moved right, which closes the
                    // row; -500 or less opens it fully; otherwise the row settles at the nearer
                    // end.
                    if (velocityTracker!!.xVelocity >= 500) { // 快速向右滑动
                        scroller!!.startScroll(
                            scrollX,
                            0,
                            -scrollX,
                            0,
                            Math.abs(scrollX))
                    } else if (velocityTracker!!.xVelocity <= -500) {
                        val moveX = maxScrollX - scrollX
                        scroller!!.startScroll(
                            scrollX,
                            0,
                            moveX,
                            0,
                            Math.abs(moveX))
                    } else if (scrollX > maxScrollX / 2) {
                        // The duration in ms equals the distance in pixels. Example: maxScrollX
                        // 200, scrollX 120, slow release: 120 > 100, so it scrolls 80 px to 200
                        // over 80 ms.
                        val moveX = maxScrollX - scrollX
                        scroller!!.startScroll(
                            scrollX,
                            0,
                            moveX,
                            0,
                            Math.abs(moveX))
                    } else {
                        scroller!!.startScroll(
                            scrollX,
                            0,
                            -scrollX,
                            0,
                            Math.abs(scrollX))
                    }
                    invalidate()
                } else {
                    // A gesture that never became a drag slides any opened row shut.
                    if (openedView != null && openedView!!.scrollX != 0) {
                        smoothCloseItem()
                    }
                }
                // Comes after the settle choice, which reads the tracker.
                releaseVelocityTracker()
            }
        }

        return super.onTouchEvent(e)
    }

    companion object {
        /**
         * Milliseconds used by smoothCloseItem.
         */
        const val SCROLL_DURATION = 500
    }
}
