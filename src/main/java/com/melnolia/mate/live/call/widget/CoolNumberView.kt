/*
 * Draws a text view as a capsule that holds a key label on the left and, on a separate background
 * with a slanted left edge and a rounded right end, the view's text as the value. In init, styled
 * attributes from the CoolNum set supply the strings, colors, sizes and gradient colors, and then
 * initPaints configures the four paints. onMeasure records the text bounds of the key and the text
 * and replaces the measured width. onDraw depends on those bounds to place the key and the value
 * shape, so positions are only right after a measure pass. Setters write straight into the paints
 * without requesting a redraw or layout, except mValue, which sets the view's text.
 */
package com.melnolia.mate.live.call.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.scope2.dpToPx
import com.melnolia.mate.live.R
import kotlin.math.abs

class CoolNumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Changing the key does not trigger a new measure, so keyBounds keeps the old key until the
     * next layout pass.
     */
    var mKey: String = "ID"
    var mValue: String = ""
        set(value) {
            field = value
            // Setting text goes through the text view, which handles its own relayout. onDraw and
            // onMeasure read text rather than mValue, so text set directly also shows up.
            text = value
        }
    var mBgColor: Int = 0
        set(value) {
            // A nonzero color makes onDraw use a solid key background, while 0 selects the
            // gradient in backgroundColors.
            field = value
            backgroundPaint.color = value
        }

    var mKeyColor: Int = 0
        set(value) {
            field = value
            keyPaint.color = value
        }

    var mKeySize: Float = 0f
        set(value) {
            field = value
            keyPaint.textSize = value
        }

    var mValueBgColor: Int = 0
        set(value) {
            field = value
            valueBackgroundPaint.color = value
        }

    var mValueColor: Int = 0
        set(value) {
            field = value
            valuePaint.color = value
        }

    var mValueSize: Float = 0f
        set(value) {
            field = value
            valuePaint.textSize = value
        }

    /**
     * Key font metrics, first read in initPaints before the custom typeface is set and read again
     * on each draw, so the baseline follows the current key paint.
     */
    private lateinit var mFontMetrics: Paint.FontMetricsInt

    private var baseline = 0f
    private var defaultColor = 0
    /**
     * Horizontal shift, in pixels, between the bottom and the top of the value background's left
     * edge.
     */
    private val slant = 8.0f
    private val inset = 1.0f.dpToPx

    private var backgroundPaint: Paint = Paint()
    private var keyPaint: Paint = TextPaint()
    private var valuePaint: Paint = TextPaint()
    private var valueBackgroundPaint: Paint = Paint()

    /**
     * Both color arrays have no initializer and are assigned in init. The stop arrays default to
     * two stops and switch to three when a center color is given.
     */
    private var backgroundColors: IntArray
    private var backgroundStops: FloatArray = floatArrayOf(0.0f, 1.0f)
    private var valueBackgroundColors: IntArray
    private var valueBackgroundStops: FloatArray = floatArrayOf(0.0f, 1.0f)

    private val keyBounds: Rect = Rect()
    private val valueBounds: Rect = Rect()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CoolNum)
        a.getString(R.styleable.CoolNum_key).let { mKey = it ?: "ID" }
        a.getString(R.styleable.CoolNum_value).let { mValue = it ?: "" }
        // Solid colors are only read when present, so otherwise they stay 0 and onDraw uses the
        // gradients.
        if (a.hasValue(R.styleable.CoolNum_key_bg_color)) {
            mBgColor = a.getColor(R.styleable.CoolNum_key_bg_color, defaultColor)
        }
        if (a.hasValue(R.styleable.CoolNum_value_bg_color)) {
            mValueBgColor = a.getColor(R.styleable.CoolNum_value_bg_color, defaultColor)
        }

        // A center color switches to a three-color gradient. Missing start or end colors fall back
        // to defaultColor, which is 0.
        if (a.hasValue(R.styleable.CoolNum_shape_centerColor)) {
            backgroundColors = intArrayOf(
                a.getColor(R.styleable.CoolNum_shape_startColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_centerColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_endColor, defaultColor))
            backgroundStops = floatArrayOf(0.0f, 0.5f, 1.0f)
        } else {
            backgroundColors = intArrayOf(
                a.getColor(R.styleable.CoolNum_shape_startColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_endColor, defaultColor))
        }

        if (a.hasValue(R.styleable.CoolNum_shape_value_centerColor)) {
            valueBackgroundColors = intArrayOf(
                a.getColor(R.styleable.CoolNum_shape_value_startColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_value_centerColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_value_endColor, defaultColor))
            valueBackgroundStops = floatArrayOf(0.0f, 0.5f, 1.0f)
        } else {
            valueBackgroundColors = intArrayOf(
                a.getColor(R.styleable.CoolNum_shape_value_startColor, defaultColor),
                a.getColor(R.styleable.CoolNum_shape_value_endColor, defaultColor))
        }

        mKeyColor = a.getColor(R.styleable.CoolNum_key_color, ContextCompat.getColor(context, R.color.color_D0D4E2))
        mValueColor = a.getColor(R.styleable.CoolNum_value_color, ContextCompat.getColor(context, R.color.color_D0D4E2))

        // Text sizes default to 40 px when the attributes are absent.
        mKeySize = a.getDimension(R.styleable.CoolNum_key_size, 40f)
        mValueSize = a.getDimension(R.styleable.CoolNum_value_size, 40f)

        // The typed array is recycled only after the last read from it.
        a.recycle()

        initPaints()
    }

    private fun initPaints() {
        backgroundPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        keyPaint.apply {
            color = mKeyColor
            textSize = mKeySize
            isAntiAlias = true
            // With center alignment, the x passed to drawText is the middle of the key.
            textAlign = Paint.Align.CENTER
            mFontMetrics = this.fontMetricsInt
            typeface = Typeface.createFromAsset(context.assets, "oswald-medium.ttf")
        }
        valuePaint.apply {
            color = mValueColor
            textSize = mValueSize
            isAntiAlias = true
            typeface = Typeface.createFromAsset(context.assets, "dmsans_bold.ttf")
        }
        valueBackgroundPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The text view's own drawing runs first, so the shapes and texts below are painted over
        // it.
        super.onDraw(canvas)
        mFontMetrics = keyPaint.fontMetricsInt
        // Centers the key's top-to-bottom font box vertically. For height 60, top -42 and bottom
        // 11, the box is 53 tall and the baseline is 3.5 + 42 = 45.5. The value text reuses this
        // baseline.
        baseline =
            ((height - (mFontMetrics.bottom - mFontMetrics.top)) / 2f + abs(mFontMetrics.top))
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // 绘制key背景
        if (mBgColor != 0) {
            // Clearing the shader lets the solid color show; otherwise a gradient set on an
            // earlier draw would remain.
            backgroundPaint.shader = null
            backgroundPaint.color = mBgColor
        } else {
            val shader = LinearGradient(
                0f,
                0f,
                0f,
                rect.bottom,
                backgroundColors,
                backgroundStops,
                Shader.TileMode.CLAMP
            )
            backgroundPaint.setShader(shader)
        }
        canvas.drawRoundRect(rect, height.toFloat() / 2, height.toFloat() / 2, backgroundPaint)
        // The key is centered at half the height plus the center of its measured bounds, which
        // puts it past the left rounded end.
        canvas.drawText(
            mKey,
            height / 2f + keyBounds.exactCenterX(),
            baseline,
            keyPaint
        )

        // 绘制value背景
        if (mValueBgColor != 0) {
            valueBackgroundPaint.shader = null
            valueBackgroundPaint.color = mValueBgColor
        } else {
            val valueShader = LinearGradient(
                0f,
                0f,
                0f,
                height.toFloat(),
                valueBackgroundColors,
                valueBackgroundStops,
                Shader.TileMode.CLAMP
            )
            valueBackgroundPaint.setShader(valueShader)
        }
        // Integer arithmetic: the value shape starts right after the key's bounds, offset by half
        // the height like the key.
        val x1 = height / 2 + keyBounds.right
        // A quadrilateral whose left edge slopes from x1 at the bottom to x1 + slant at the top,
        // running right to where the right half circle begins.
        val valuePivot = Path()
        valuePivot.moveTo(x1.toFloat(), height - inset)
        valuePivot.lineTo(x1 + slant, inset)
        valuePivot.lineTo(width - height / 2f, inset)
        valuePivot.lineTo(width - height / 2f, height - inset)
        valuePivot.lineTo(x1.toFloat(), height - inset)
        canvas.drawPath(valuePivot, valueBackgroundPaint)
        val rect1 =
            RectF(x1 + slant, inset, width.toFloat() - inset, height.toFloat() - inset)
        // The rounded rectangle supplies the rounded right end. Its rounded left end lies inside
        // the quadrilateral and stays hidden.
        canvas.drawRoundRect(rect1, height.toFloat() / 2, height.toFloat() / 2, valueBackgroundPaint)
        // The value starts paddingStart past the top-left point of the sloped shape and sits inset
        // / 2 above the key's baseline.
        canvas.drawText(
            text.toString(),
            rect1.left + paddingStart,
            baseline - inset / 2,
            valuePaint
        )
        canvas.save()
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure supplies the text view's height, which is kept; only the width is
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        keyPaint.getTextBounds(mKey, 0, mKey.length, keyBounds)
        valuePaint.getTextBounds(text.toString(), 0, text.length, valueBounds)
        // Width is the key and text bound widths, plus one full height for the two half-height
        // rounded ends, plus horizontal padding. For example, 30 + 120 + 40 + 10 + 10 = 210.
        setMeasuredDimension(
            keyBounds.right - keyBounds.left + valueBounds.right - valueBounds.left + measuredHeight + paddingEnd + paddingStart,
            measuredHeight
        )
    }

    /**
     * Replaces the key gradient colors and picks three stops for more than two colors and two
     * otherwise, so the stops match two- or three-color arrays. The gradient is used only while
     * mBgColor is 0 and shows at the next redraw.
     */
    fun setSolidGradientColors(colors: IntArray) {
        backgroundColors = colors
        if (backgroundColors.size > 2) {
            backgroundStops = floatArrayOf(0.0f, 0.5f, 1.0f)
        } else {
            backgroundStops = floatArrayOf(0.0f, 1.0f)
        }
    }

    /**
     * Works like setSolidGradientColors, but for the value background, which uses it only while
     * mValueBgColor is 0.
     */
    fun setValueSolidGradientColors(colors: IntArray) {
        valueBackgroundColors = colors
        if (valueBackgroundColors.size > 2) {
            valueBackgroundStops = floatArrayOf(0.0f, 0.5f, 1.0f)
        } else {
            valueBackgroundStops = floatArrayOf(0.0f, 1.0f)
        }
    }
}
