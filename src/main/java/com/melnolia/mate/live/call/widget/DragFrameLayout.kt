/*
 * A frame layout that clips its children to a rounded rectangle and can be dragged by touch inside
 * its parent's bounds. The corner radius comes from the RoundLayout rl_radius attribute and is
 * read by an outline provider installed on each dispatchDraw. onLayout caches the parent's size.
 * onTouchEvent then uses that size to clamp each move and, on release, to snap the view to the
 * left or right edge. A press that ends quickly without moving goes to the listener set through
 * setOnListener, not the standard click listener.
 */
package com.melnolia.mate.live.call.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.melnolia.mate.ui.R
import kotlin.math.abs

class DragFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var radius: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout)
        setRadius(typedArray.getDimensionPixelSize(R.styleable.RoundLayout_rl_radius, 0))
        typedArray.recycle()
    }

    fun getRadius(): Int {
        return radius
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    /**
     * A new provider is set on every draw pass so the outline reads the current radius; with
     * radius 0 the clip is a plain rectangle.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0, 0, view.right - view.left, view.bottom - view.top,
                    radius.toFloat()
                )
            }
        }
        setOutlineProvider(outlineProvider)
        clipToOutline = true
        super.dispatchDraw(canvas)
    }


    private var downRawX = 0f
    private var downRawY = 0f
    private var rawX = 0
    private var rawY = 0
    private var lastRawX = 0
    private var lastRawY = 0
    /**
     * Filled in onLayout and left at 0 until the first layout pass, yet onTouchEvent clamps
     * against them.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    private var currentX = 0f
    private var currentY = 0f
    private var pressTime: Long = 0
    /**
     * Kept apart from the View's own click listener; onTouchEvent calls it only for a short, still
     * press.
     */
    private var onClickListener: OnClickListener? = null

    fun getOnListener(): OnClickListener? {
        return onClickListener
    }

    fun setOnListener(onListener: OnClickListener?) {
        this.onClickListener = onListener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parent = parent
        if (parent != null) {
            parentHeight = (parent as ViewGroup).height
            parentWidth = parent.width
            // Keep the view inside the parent's bottom edge
            if (getY() + height > parentHeight) {
                setY((parentHeight - height).toFloat())
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Screen coordinates are used because the view moves under the finger, which would shift
        // view-relative coordinates between events.
        rawX = event.rawX.toInt()
        rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentX = getX()
                currentY = getY()
                downRawX = event.rawX
                downRawY = event.rawY
                pressTime = System.currentTimeMillis()
                lastRawX = rawX
                lastRawY = rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Offsets are taken from the previous event, so the view follows the finger in
                // relative steps.
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY
                currentX = x + dx
                currentY = y + dy
                // Clamp the position to the parent's bounds
                currentX = if (currentX < 0) 0f else (if (currentX > parentWidth - getWidth()) (parentWidth - getWidth()).toFloat() else currentX)
                currentY = if (currentY < 0) 0f else (if (currentY + getHeight() > parentHeight) (parentHeight - getHeight()).toFloat() else currentY)
                setX(currentX)
                setY(currentY)
                lastRawX = rawX
                lastRawY = rawY
            }

            MotionEvent.ACTION_UP -> {
                // Snap to the nearer horizontal edge
                setX(if (currentX > (parentWidth - getWidth()) / 2) (parentWidth - getWidth()).toFloat() else 0f)
                // A short press with little movement counts as a click
                if (System.currentTimeMillis() - this.pressTime < 800 && abs((downRawX - event.rawX).toDouble()) < 10 && abs(
                        (downRawY - event.rawY).toDouble()
                    ) < 10
                ) {
                    if (this.onClickListener != null) {
                        this.onClickListener!!.onClick(this)
                    }
                }
            }
        }
        // Every event is consumed, so the parent never receives these touches and View's own click
        // handling is not run.
        return true
    }
}
