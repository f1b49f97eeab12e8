/*
 * Slides a content child left and a menu child in from the right by translating both by one
 * offset, without moving their layout positions. Touch handling runs in two stages.
 * onInterceptTouchEvent watches a gesture and takes it over once it turns horizontal. onTouchEvent
 * then turns finger movement into offset and snaps open or closed on release. Children are told
 * apart by the childType in this class's own LayoutParams, read from XML.
 */
package com.solrovia.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melnolia.mate.R
import kotlin.math.abs

/**
 * A row whose menu child (sml_childType="menu") slides in from the right edge when the content
 * child (sml_childType="content") is swiped left; a swipe back or [close] hides it.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnabled = true
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    /**
     * Set once the gesture is claimed; from then on onInterceptTouchEvent returns true and the
     * events go to onTouchEvent.
     */
    private var dragging = false

    /** How far the content is moved left, 0 (closed) to the menu's width (open). */
    private var offset = 0f
        set(value) {
            // Take a 200 px menu: offset 50 moves the content 50 px left and places the menu 150
            // px right of its resting place. With no menu child the width is 0, so offset stays 0.
            field = value.coerceIn(0f, menuWidth().toFloat())
            contentView()?.translationX = -field
            menuView()?.translationX = menuWidth() - field
        }

    val isMenuOpen: Boolean
        get() = offset > 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout)
        swipeEnabled = a.getBoolean(R.styleable.SwipeMenuLayout_sml_swipeEnabled, true)
        a.recycle()
    }

    /**
     * The first child whose params carry the type is used, and children with other params are
     * skipped.
     */
    private fun childOfType(type: Int): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { (it.layoutParams as? LayoutParams)?.childType == type }

    private fun contentView() = childOfType(LayoutParams.CONTENT)

    private fun menuView() = childOfType(LayoutParams.MENU)

    private fun menuWidth() = menuView()?.width ?: 0

    fun open() {
        offset = menuWidth().toFloat()
    }

    fun close() {
        offset = 0f
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The menu keeps its own width at the right edge, hidden until swiped in.
        menuView()?.let { it.layout(width - it.measuredWidth, it.top, width, it.bottom) }
        // Reassigning offset applies both translations again and re-clamps them to the menu's
        // width after layout.
        offset = offset
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = offset
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // The gesture is claimed only when the horizontal move passes the slop and beats
                // the vertical one, so a parent list can still scroll vertically. The parent is
                // then asked to leave the rest of the gesture here.
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                startOffset = offset
                // Returning true on DOWN keeps the following events coming when no child consumed
                // the touch.
                return true
            }
            // Moving left makes dx negative, which raises the offset: from startOffset 0, an 80 px
            // move left gives offset 80.
            MotionEvent.ACTION_MOVE -> offset = startOffset - (event.x - downX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Release snaps to the nearer end: with a 200 px menu, 120 opens fully and 90
                // closes.
                if (offset > menuWidth() / 2f) open() else close()
                dragging = false
            }
        }
        return true
    }

    /**
     * XML children get this class's LayoutParams, so their sml_childType is read.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams = LayoutParams(context, attrs)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Converted params keep only width and height, and their childType is CONTENT.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): FrameLayout.LayoutParams = LayoutParams(lp.width, lp.height)

    class LayoutParams : FrameLayout.LayoutParams {
        /** sml_childType: [CONTENT] or [MENU]. */
        var childType = CONTENT

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout_Layout)
            childType = a.getInt(R.styleable.SwipeMenuLayout_Layout_sml_childType, CONTENT)
            a.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height)

        companion object {
            const val CONTENT = 0
            const val MENU = 1
        }
    }
}
