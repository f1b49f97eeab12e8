/*
 * Lets a floating window be moved by dragging its decor view. The down event records the finger
 * and window positions. Moves then count from that fixed start rather than adding up small steps,
 * so rounding never builds up. The window only moves once the finger has gone further than the
 * touch slop. Each move writes the new offsets into the window's params and calls update.
 */
package app.drag

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.fwindow.FloatWindow
import drag.Draggable

/**
 * Drags the window by its decor view. A move shorter than the touch slop stays a click for the
 * views inside.
 */
class DraggableConfig : Draggable {

    @SuppressLint("ClickableViewAccessibility")
    override fun makeDraggable(window: FloatWindow) {
        val view = window.decorView
        // The slop is in pixels for this device, so the dead zone feels the same at any density.
        val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        // The closure's locals keep one gesture's state between events, and each down resets them.
        var dragging = false
        view.setOnTouchListener { _, event ->
            val params = window.params
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once the slop is passed, dragging stays on until the next down, even if the
                    // finger comes back near its start.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        dragging = true
                    }
                    if (dragging) {
                        // With END or BOTTOM gravity the offsets count from the right or bottom edge.
                        val gravity = Gravity.getAbsoluteGravity(params.gravity, view.layoutDirection)
                        val fromRight = gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT
                        val fromBottom = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
                        // With RIGHT gravity, startX 100 and dx 30, x becomes 70. The window's
                        // right edge then lies 30 px closer to the screen edge, so the window
                        // follows the finger. The toInt call cuts off the fraction.
                        params.x = startX + (if (fromRight) -dx else dx).toInt()
                        params.y = startY + (if (fromBottom) -dy else dy).toInt()
                        window.update()
                    }
                }
            }
            // Events are reported as consumed only while dragging; before the slop is passed they
            // are left unconsumed.
            dragging
        }
    }
}
