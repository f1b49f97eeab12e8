/*
 * Lets a RelativeLayout claim a one-axis drag from its parent. The down point is saved and moves
 * are measured against it. When travel along the configured axis exceeds both the touch slop and
 * the cross-axis travel, requestDisallowInterceptTouchEvent(true) is sent until up or cancel
 * clears it. Orientation is read once from the ftl_orientation attribute at construction, and the
 * return value is left to RelativeLayout.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.melnolia.mate.ui.R
import kotlin.math.abs

@SuppressLint("CustomViewStyleable")
class FixedTouchRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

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
        val array = context.obtainStyledAttributes(attrs, R.styleable.FixedTouchLayout)
        // Reads from the same FixedTouchLayout styleable as the frame and linear variants; 0 or a
        // missing value selects HORIZONTAL.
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
                // Each new gesture starts unlocked, measured from this down point.
                intercepting = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!intercepting) {
                    val curX = ev.x
                    val curY = ev.y
                    val deltaX = abs(curX - downX)
                    val deltaY = abs(curY - downY)
                    intercepting = when (orientation) {
                        // Both comparisons are strict, so a diagonal move with equal travel, e.g.
                        // dx 12 and dy 12, never locks.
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
