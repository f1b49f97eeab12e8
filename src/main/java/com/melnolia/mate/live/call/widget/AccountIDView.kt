/*
 * Draws a capsule-shaped badge with a short key label on the left and a value on the right. The
 * value sits on its own inset background, whose left edge slants and whose right end is a half
 * circle. Each setter stores its field and, once the view has been laid out, asks for a redraw.
 * Setters that change text, text size or spacing also request a new layout, because onMeasure
 * sizes the view from them. onDraw paints four layers in a fixed order, and onMeasure derives the
 * wrap-content size from the same paints, text sizes and innerPadding that the draw methods use
 * for positions.
 */
package com.melnolia.mate.live.call.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.common.ResourceUtils
import com.melnolia.mate.live.R

class AccountIDView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 背景
    var backgroundColor: Int? = null
        set(value) {
            // Solid fill for the whole capsule. It is used only when neither gradient array below
            // has the matching size, and null leaves the paint's previous color in place.
            field = value
            // Before the first layout, for example while init assigns defaults, no redraw is
            // requested, and the first draw picks the value up anyway.
            if (isLaidOut) {
                invalidate()
            }
        }

    /**
     * Two-color top-to-bottom gradient for the capsule. It is used only when the array has exactly
     * two entries and backgroundColors3 is not a valid three-color array.
     */
    var backgroundColors2: IntArray? = null
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }

    /**
     * Three-color gradient with stops at 0, 0.5 and 1. It takes priority over the other two
     * background settings, and init gives it a default, so they stay unused until this is set to
     * null or to an array of another size.
     */
    var backgroundColors3: IntArray? = null
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }

    // 键
    private val keyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var key: String = "ID"
        set(value) {
            field = value
            if (isLaidOut) {
                // The key width feeds the measured width and the x positions of the value
                // background and text, so layout must be redone.
                requestLayout()
                invalidate()
            }
        }
    var keyTextSize: Float = 0f
        set(value) {
            field = value
            if (isLaidOut) {
                requestLayout()
                invalidate()
            }
        }
    var keyTextColor: Int = 0
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }

    // 值
    private val valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    var value: String = "88888888"
        set(value) {
            field = value
            if (isLaidOut) {
                requestLayout()
                invalidate()
            }
        }
    var valueTextSize: Float = 0f
        set(value) {
            field = value
            if (isLaidOut) {
                requestLayout()
                invalidate()
            }
        }
    var valueTextColor: Int = Color.parseColor("#F0DCA6")
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }

    // 背景
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    // 值背景
    private val valueBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var valueBackgroundColor: Int? = Color.parseColor("#311B11")
        set(value) {
            // Solid fill of the value background. The two gradient arrays below override it with
            // the same priority rules as the outer background.
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }
    var valueBackgroundColors2: IntArray? = null
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }
    var valueBackgroundColors3: IntArray? = null
        set(value) {
            field = value
            if (isLaidOut) {
                invalidate()
            }
        }
    // 边距
    var innerPadding: Float = 0f
        set(value) {
            // Gap between the key and the value text. The value text starts innerPadding after the
            // key, while the value background's slanted left edge runs from three quarters of it
            // at the top to one quarter at the bottom.
            field = value
            if (isLaidOut) {
                requestLayout()
                invalidate()
            }
        }

    // 描边宽度
    var strokeWidth: Float = 0f
        set(value) {
            // Inset of the value background from the top, bottom and right edges, which leaves a
            // ring of the outer background visible around it. onMeasure does not add it to the
            // size.
            field = value
            if (isLaidOut) {
                requestLayout()
                invalidate()
            }
        }

    /**
     * The property setters run here, but isLaidOut is false during construction, so none of them
     * triggers layout or redraw.
     */
    init {
        keyTextSize = ResourceUtils.getDimensionPixelSize2(R.dimen.sp_12, context).toFloat()
        keyTextColor = Color.parseColor("#311B11")
        value = "88888888"
        valueTextSize = ResourceUtils.getDimensionPixelSize2(R.dimen.sp_12, context).toFloat()
        valueTextColor = Color.parseColor("#F0DCA6")

        backgroundPaint.style = Paint.Style.FILL
        backgroundColors3 = intArrayOf(Color.parseColor("#FFD66A"),Color.parseColor("#FAE9BC"),Color.parseColor("#FFD66A"))

        valueBackgroundPaint.style = Paint.Style.FILL

        keyPaint.style = Paint.Style.FILL
        keyPaint.typeface = ResourcesCompat.getFont(context, R.font.oswald_medium)

        valuePaint.style = Paint.Style.FILL
        valuePaint.typeface = ResourcesCompat.getFont(context, R.font.dmsans_bold)

        innerPadding = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_6, context).toFloat()
        strokeWidth = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_1, context).toFloat()

        // Horizontal padding offsets the key from the left edge and adds to the measured width.
        // Vertical padding only enters onMeasure, since drawing centers text on the full height.
        setPadding(
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_6, context),
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_2, context),
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_6, context),
            ResourceUtils.getDimensionPixelSize2(R.dimen.dp_2, context)
        )
    }

    /**
     * Picks the fill in priority order: a valid three-color gradient, then a valid two-color
     * gradient, then the solid color. A new shader is built on every draw because it spans the
     * current height.
     */
    private fun drawBackground(canvas: Canvas) {
        val bgColor1 = backgroundColor
        val bgColor2 = backgroundColors2
        val bgColor3 = backgroundColors3
        if (bgColor3 != null && bgColor3.size == 3) {
            val positions = floatArrayOf(0.0f, 0.5f, 1.0f)
            val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), bgColor3, positions, Shader.TileMode.CLAMP)
            backgroundPaint.shader = gradient
        } else if (bgColor2 != null && bgColor2.size == 2) {
            val positions = floatArrayOf(0.0f, 1.0f)
            val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), bgColor2, positions, Shader.TileMode.CLAMP)
            backgroundPaint.shader = gradient
        } else {
            // The shader must be cleared, or a gradient from an earlier draw would still cover the
            // solid color.
            backgroundPaint.shader = null
            if (bgColor1 != null) {
                backgroundPaint.color = bgColor1
            }
        }
        // A corner radius of half the height turns the rectangle into a full capsule with
        // semicircular ends.
        val radius = height * 0.5f
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, backgroundPaint)
    }

    private fun drawKey(canvas: Canvas) {
        keyPaint.color = keyTextColor
        keyPaint.textSize = keyTextSize

        val textHeight = keyPaint.fontMetrics.run { descent - ascent }
        val keyHorizontal = paddingStart.toFloat()
        // Places the baseline so the ascent-to-descent box is centered vertically. For height 40,
        // ascent -28 and descent 8, the box is 36 tall and the baseline is 20 + 18 - 8 = 30,
        // leaving 2 px above and below.
        val keyVertical = height * 0.5f + textHeight * 0.5f - keyPaint.fontMetrics.descent
        canvas.drawText(key, keyHorizontal, keyVertical, keyPaint)
    }

    private fun drawValue(canvas: Canvas) {
        valuePaint.color = valueTextColor
        valuePaint.textSize = valueTextSize

        // Relies on keyPaint already holding keyTextSize, which drawKey sets earlier in onDraw, so
        // this width matches the drawn key.
        val keyWidth = keyPaint.measureText(key)
        val textHeight = valuePaint.fontMetrics.run { bottom - top }
        val valueHorizontal = paddingStart + keyWidth + innerPadding
        // Centers the value on the top-to-bottom box of its font, not the ascent-to-descent box
        // used for the key, matching the height onMeasure uses for the value.
        val valueVertical = height * 0.5f + textHeight * 0.5f - valuePaint.fontMetrics.bottom
        canvas.drawText(value, valueHorizontal, valueVertical, valuePaint)
    }

    private fun drawValueBackground(canvas: Canvas) {
        val bgColor1 = valueBackgroundColor
        val bgColor2 = valueBackgroundColors2
        val bgColor3 = valueBackgroundColors3
        if (bgColor3 != null && bgColor3.size == 3) {
            val positions = floatArrayOf(0.0f, 0.5f, 1.0f)
            val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), bgColor3, positions, Shader.TileMode.CLAMP)
            valueBackgroundPaint.shader = gradient
        } else if (bgColor2 != null && bgColor2.size == 2) {
            val positions = floatArrayOf(0.0f, 1.0f)
            val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), bgColor2, positions, Shader.TileMode.CLAMP)
            valueBackgroundPaint.shader = gradient
        } else {
            valueBackgroundPaint.shader = null
            if (bgColor1 != null) {
                valueBackgroundPaint.color = bgColor1
            }
        }
        val keyWidth = keyPaint.measureText(key)
        val round = height * 0.5f
        // The top-left corner sits further right than the bottom-left. With innerPadding 6, the
        // top starts 4.5 px and the bottom 1.5 px past the key, both left of the value text at 6
        // px.
        val left = paddingStart.toFloat() + keyWidth + innerPadding * 3 / 4f
        val leftSide = paddingStart.toFloat() + keyWidth + innerPadding * 1 / 4f

        val top = strokeWidth
        val bottom = height - strokeWidth
        val right = width - strokeWidth
        // The path is a reused field, so it must be reset before the outline is rebuilt each draw.
        path.reset()
        path.moveTo(left, top)
        path.lineTo(width - round, top)
        // The arc's square has side height - 2 * strokeWidth and its center at width - height / 2,
        // the same x the top line ends at. Sweeping 180 degrees clockwise from the top therefore
        // draws the right half circle down to the bottom line.
        path.arcTo(RectF(width - height + strokeWidth, top, right, bottom), -90f, 180f)
        path.lineTo(leftSide, bottom)
        // Closing joins the bottom-left point back to the top-left, which forms the slanted left
        // edge.
        path.close()

        canvas.drawPath(path, valueBackgroundPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The call order is the layer order. The value background covers the outer background but
        // starts right of the key, and the value text goes on top of it.
        drawBackground(canvas)
        drawKey(canvas)
        drawValueBackground(canvas)
        drawValue(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Sizes to content only for a dimension that is not EXACTLY; an exact size from the parent
        // is used as given.
        if (widthMode != MeasureSpec.EXACTLY) {
            // Text sizes are applied to the paints here because measuring can run before the first
            // onDraw sets them.
            keyPaint.textSize = keyTextSize
            val keyWidth = keyPaint.measureText(key)

            valuePaint.textSize = valueTextSize
            val valueWidth = valuePaint.measureText(value)

            // For example, padding 6 on each side, key width 12, innerPadding 6 and value width 60
            // give 90, with any fraction truncated by toInt.
            widthSize = (paddingStart + keyWidth + innerPadding + valueWidth + paddingEnd).toInt()
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            keyPaint.textSize = keyTextSize
            valuePaint.textSize = valueTextSize
            val keyHeight = keyPaint.fontMetrics.run { descent - ascent }
            val valueHeight = valuePaint.fontMetrics.run { bottom - top }
            // Height follows the taller of the two texts, each measured the same way its draw
            // method centers it.
            val textHeight = kotlin.math.max(keyHeight, valueHeight)

            heightSize = (paddingTop + textHeight + paddingBottom).toInt()
        }

        setMeasuredDimension(widthSize, heightSize)
    }
}
