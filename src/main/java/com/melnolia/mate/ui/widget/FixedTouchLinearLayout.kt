/*
 * Holds a drag along one configured axis for this LinearLayout and its children by asking the
 * parent not to intercept once the axis is clear. The down position is stored, and each move
 * measures absolute travel in x and y. When travel on the configured axis passes the touch slop
 * and exceeds the other axis, the lock is set; up and cancel release it. onInterceptTouchEvent
 * still returns the LinearLayout result.
 */
package com.melnolia.mate.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.melnolia.mate.ui.R
import kotlin.math.abs

@SuppressLint("CustomViewStyleable")
class FixedTouchLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Device-scaled distance a finger must travel before a move counts as a drag.
     */
    private val touchSlop: Int
    private var orientation: Orientation = Orientation.HORIZONTAL
    private var downX = 0f
    private var downY = 0f
    private var intercepting = false

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        val array = context.obtainStyledAttributes(attrs, R.styleable.FixedTouchLayout)
        val orientationType = array.getInt(R.styleable.FixedTouchLayout_ftl_orientation, 0)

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
                // The check runs only until the lock is set, but the parent request repeats on
                // every move, passing false while the direction is still undecided. In VERTICAL
                // mode with a slop of 8, dy 9 and dx 3 locks.
                if (!intercepting) {
                    val curX = ev.x
                    val curY = ev.y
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
