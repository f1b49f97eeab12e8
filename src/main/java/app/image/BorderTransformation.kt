/*
 * A Glide bitmap transformation that copies the image into a pooled bitmap of the same size and
 * strokes a thin translucent white rectangle along its edges.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Draws a 1dp light outline inside the edges of the loaded bitmap.
 */
class BorderTransformation(private val density: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The result keeps the source's size, whatever outWidth and outHeight are. A null config
        // falls back to ARGB_8888.
        val result = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // Density in pixels is one dp, and never less than one pixel. With density 3 the stroke is
        // 3 px.
        val stroke = density.coerceAtLeast(1f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            color = Color.argb(0x33, 0xFF, 0xFF, 0xFF)
        }
        // The rectangle is inset by half the stroke so the whole line lands inside the bitmap.
        // With stroke 3 it runs from 1.5 to width − 1.5, covering pixels 0 to 3 at each edge.
        canvas.drawRect(stroke / 2, stroke / 2, result.width - stroke / 2, result.height - stroke / 2, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Density is part of the key, so outlines drawn at different densities are cached apart.
        messageDigest.update("app.image.BorderTransformation$density".toByteArray())
    }

    /**
     * Glide compares transformations for its memory-cache keys, so two instances with the same
     * density count as equal.
     */
    override fun equals(other: Any?): Boolean = other is BorderTransformation && other.density == density

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + density.hashCode()
}
