/*
 * A text view that paints a horizontal three-color gradient behind its text, in a tag shape whose
 * right edge slants inward toward the bottom. Colors and corner radius come from the TagTextView
 * attributes, and onSizeChanged rebuilds the paint's shader to span the measured width. draw fills
 * the tag path before the text is drawn. dispatchDraw clips the whole view to an outline whose
 * rounding shows only on the left side.
 */
package com.melnolia.mate.live.call.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView
import com.melnolia.mate.ui.R

class TagTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var defaultColor: Int = 0
    /**
     * Start, center and end colors, in the order LinearGradient receives them.
     */
    private val gradientColors: IntArray = IntArray(3)
    private var radius = 0

    var mInnerPaint: Paint? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagTextView)
        setRadius(typedArray.getDimensionPixelSize(R.styleable.TagTextView_tag_radius, 0))
        gradientColors[0] =
            typedArray.getColor(R.styleable.TagTextView_shape_startColor, this.defaultColor)
        gradientColors[1] =
            typedArray.getColor(R.styleable.TagTextView_shape_centerColor, this.defaultColor)
        gradientColors[2] =
            typedArray.getColor(R.styleable.TagTextView_shape_endColor, this.defaultColor)
        typedArray.recycle()
        mInnerPaint = Paint()
        mInnerPaint!!.isAntiAlias = true
        mInnerPaint!!.setColor(Color.RED)
        mInnerPaint!!.style = Paint.Style.FILL
        val positions = floatArrayOf(0f, 0.2f, 1f)
        val shader = LinearGradient(
            0f,
            100f,
            0f,
            100f,
            gradientColors,
            positions,
            Shader.TileMode.CLAMP
        )
        mInnerPaint!!.setShader(shader)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Color stops at 0, 0.2 and 1 place the center color a fifth of the way across; for w 200
        // it lies at x 40.
        mInnerPaint?.setShader(
            LinearGradient(
                0f, 0f, w.toFloat(), 0f, gradientColors, floatArrayOf(0f, 0.2f, 1f),
                Shader.TileMode.CLAMP
            )
        )
    }

    fun getRadius(): Int {
        return radius
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val outlineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Widened by the radius so only the left corners are rounded
                outline.setRoundRect(
                    0, 0, view.right - view.left + radius, view.bottom - view.top,
                    radius.toFloat()
                )
            }
        }
        setOutlineProvider(outlineProvider)
        clipToOutline = true
        super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // Tag shape with a slanted right edge
        val path = Path()
        // Traced for width 200 and height 60: top-right (200,0), top-left, bottom-left, bottom at
        // (180,60), then back to the start, so the bottom edge loses width/10.
        path.moveTo(width.toFloat(), 0f)
        path.lineTo(0f, 0f)
        path.lineTo(0f, height.toFloat())
        path.lineTo((width - (width / 10)).toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), 0f)
        if (mInnerPaint != null) canvas.drawPath(path, mInnerPaint!!)
        // Calling super after the fill draws the text on top of the tag shape.
        super.draw(canvas)
    }
}
