/*
 * Shows a View inline in text by drawing a bitmap snapshot of it in place of the spanned
 * characters. The view is measured once at construction with no size limits, and getSize() reports
 * that width. draw() takes a fresh snapshot on each call and places it relative to the baseline
 * using the paint's font metrics.
 */
package app.richtext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import android.view.View
import app.ext.dpToPx

class ViewSpan(val view: View?) : ReplacementSpan() {
    private val padding = 5f.dpToPx()
    /**
     * Null when view is null; in that case getSize() falls back to padding.
     */
    private val measuredWidth: Int?

    init {
        //对View的宽高进行指定，UNSPECIFIED 用于简单约束了 View 的大小
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        //测量
        view?.measure(widthMeasureSpec,heightMeasureSpec)

        measuredWidth = view?.measuredWidth
    }

    private fun snapshot(view: View?): Bitmap? {
        if (view == null) return null
        //view的绘图缓存是否启用
        val cacheEnabled = view.isDrawingCacheEnabled
        //设置返回用于绘制视图动画的绘图缓存是否应该能够存储像素。
        val skipCache = view.willNotCacheDrawing()
        //启用view的绘图缓存为true
        view.isDrawingCacheEnabled = true
        //设置返回用于绘制视图动画的绘图缓存不应该存储像素
        view.setWillNotCacheDrawing(false)

        // The cache flags saved above are restored before returning, so the view's own settings
        // are left as they were.
        var bmp: Bitmap? = null
        //view的绘图缓存Bitmap
        val viewBitmap: Bitmap? = view.drawingCache
        if (viewBitmap != null && viewBitmap.isRecycled == false) {
            //如果绘图缓存不为空且没有被回收，则根据该Bitmap生成另外一个Bitmap返回
            bmp = Bitmap.createBitmap(viewBitmap)
        } else {
            //对View的宽高进行指定，UNSPECIFIED 用于简单约束了 View 的大小
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            //测量
            view.measure(widthMeasureSpec,heightMeasureSpec)

            // The view is laid out at this measured size from the origin, so the cache or the draw
            // below has a size to use.
            val width = view.measuredWidth
            val height = view.measuredHeight

            //布局view
            view.layout(0,0,width,height)
            //构建绘图缓存
            view.buildDrawingCache()
            //获取view的绘图缓存Bitmap
            val cacheBitmap: Bitmap? = view.drawingCache
            if (cacheBitmap != null && cacheBitmap.isRecycled == false) {
                bmp = Bitmap.createBitmap(cacheBitmap) //根据该Bitmap生的Bitmap
            } else {
                //使用RGB_565，内存占用更少
                bmp = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565)
                view.draw(Canvas(bmp))
            }

        }

        //将参数还原
        view.setWillNotCacheDrawing(skipCache)
        view.isDrawingCacheEnabled = cacheEnabled

        return bmp
    }
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.isAntiAlias = true
        val bitmap = snapshot(view)
        val font = paint.fontMetricsInt
        // Example: a baseline y of 40 with ascent -28 and top -32 gives a top edge of 40 + (-60)/2
        // = 10; a null snapshot draws nothing.
        if (bitmap != null) canvas.drawBitmap(bitmap, x, ((y + (font.ascent + font.top) / 2)).toFloat(),paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        var result = 0
        // fm is left untouched, so the span does not change the line's font metrics and only
        // reports a width.
        result = measuredWidth ?: (result + padding).toInt()
        return result
    }
}
