/*
 * Keeps a parent from taking over a drag that runs along this layout's configured axis. On each
 * touch it records the down point, and on moves it compares the travel on both axes against the
 * system touch slop. Once the chosen axis wins, it asks the parent to stop intercepting until the
 * gesture ends. The decision only steers the parent: the value returned is still the base
 * FrameLayout's.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.melnolia.mate.ui.R
import kotlin.math.abs

/**
 * 处理滑动冲突的容器
 * 根据配置的滑动方向做出是否需要完成滑动的判断
 */
@SuppressLint("CustomViewStyleable")
class FixedTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Orientation {
        HORIZONTAL, VERTICAL
    }

    private val touchSlop: Int
    private var orientation: Orientation = Orientation.HORIZONTAL
    private var downX: Float = 0f
    private var downY = 0f
    private var intercepting = false

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        // An absent or zero ftl_orientation gives HORIZONTAL; any other integer gives VERTICAL.
        val array = context.obtainStyledAttributes(attrs, R.styleable.FixedTouchLayout)
        val orientationType =
            array.getInt(R.styleable.FixedTouchLayout_ftl_orientation, 0)
        orientation = if (orientationType == 0) {
            Orientation.HORIZONTAL
        } else {
            Orientation.VERTICAL
        }
        array.recycle()
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                intercepting = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once set, intercepting stays true until the next down, up or cancel. Example in
                // HORIZONTAL mode with a slop of 8: dx 10, dy 4 locks it; dx 10, dy 12 or dx 6
                // does not.
                if (!intercepting) {
                    val curX: Float = ev.x
                    val curY: Float = ev.y
                    val deltaX = abs(curX - downX)
                    val deltaY = abs(curY - downY)
                    intercepting = when (orientation) {
                        Orientation.HORIZONTAL -> deltaX > touchSlop && deltaX > deltaY
                        Orientation.VERTICAL -> deltaY > touchSlop && deltaY > deltaX
                    }
                }
                parent.requestDisallowInterceptTouchEvent(intercepting)
            }
            MotionEvent.ACTION_UP -> {
                intercepting = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                intercepting = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
