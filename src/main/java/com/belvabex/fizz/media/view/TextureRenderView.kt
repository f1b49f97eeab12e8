/*
 * Hosts a lazily created, full-size TextureView inside an aspect-ratio frame and forwards its
 * surface lifecycle to one optional TextureRenderListener. ensureTextureView builds the view on
 * demand. It rebuilds the view whenever needsRecreate is set, either by requestRecreate or after
 * the surface is destroyed. applyRotation rotates the texture about its centre and rescales it to
 * fill the view.
 */
package com.belvabex.fizz.media.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.widget.FrameLayout

class TextureRenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AspectRatioFrameLayout(context, attrs, defStyleAttr),
    TextureView.SurfaceTextureListener {
    /**
     * TextureView
     */
    protected var textureView: TextureView? = null
    /**
     * 需要重新创建
     */
    private var needsRecreate = false

    /**
     * TextureView 使用的
     */
    private val transformMatrix = Matrix()
    /**
     * Scratch rectangles reused by applyRotation to measure the rotated bounds.
     */
    private val viewRect = RectF()
    private val mappedRect = RectF()
    /**
     * 当前渲染监听器
     */
    private var renderListener: TextureRenderListener? = null

    /**
     * 当 surface 状态发生变化时回调
     */
    interface TextureRenderListener {
        /**
         * Surface 可用
         */
        fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}

        /**
         * Surface 大小发生变化
         */
        fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

        /**
         * Surface 销毁
         */
        fun onSurfaceTextureDestroyed(surface: SurfaceTexture) {}
    }

    /**
     * If the surface already exists, the new listener is told at once, because TextureView will
     * not report availability again for a surface it already holds. Setting a non-null listener
     * also creates the TextureView if needed.
     */
    fun setTextureRenderListener(renderListener: TextureRenderListener?) {
        this.renderListener = renderListener
        if (renderListener != null) {
            val textureView = ensureTextureView()
            val surfaceTexture = textureView.surfaceTexture
            if (surfaceTexture != null) {
                this.renderListener?.onSurfaceTextureAvailable(surfaceTexture, textureView.width, textureView.height)
            }
        }
    }

    val isSurfaceAvailable: Boolean
        /**
         * 判断当前的 surface 是否可用
         */
        get() {
            // Reading this property may create or recreate the TextureView.
            val textureView: TextureView = ensureTextureView()
            return textureView.isAvailable
        }

    fun applyRotation(rotation: Int) {
        val textureView = this.textureView ?: return
        transformMatrix.reset()
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()
        // Before layout gives the view a size, an identity transform is applied instead, which
        // avoids dividing by zero below.
        if (viewWidth == 0f || viewHeight == 0f) {
            textureView.setTransform(transformMatrix)
            return
        }
        val px = viewWidth / 2f
        val py = viewHeight / 2f
        // 执行旋转
        transformMatrix.postRotate(rotation.toFloat(), px, py)
        // 填充类型
        viewRect.set(0f, 0f, viewWidth, viewHeight)
        mappedRect.set(0f, 0f, 0f, 0f)
        transformMatrix.mapRect(mappedRect, viewRect)
        // Scales the rotated bounds back to the view's size. For example, a 1080x1920 view rotated
        // by 90 maps to 1920x1080, so x is scaled by 1080/1920 = 0.5625 and y by 1920/1080 ≈ 1.78.
        transformMatrix.postScale(viewWidth / mappedRect.width(), viewHeight / mappedRect.height(), px, py)
        // 设置 Matrix
        textureView.setTransform(transformMatrix)
    }

    private fun createTextureView(): TextureView {
        val textureView = TextureView(context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        textureView.layoutParams = params
        return textureView
    }

    private fun ensureTextureView(): TextureView {
        var textureView = this.textureView
        // The old view's listener is cleared and every child is removed, so only the new
        // TextureView stays in the frame and reports to this class.
        if (textureView == null || needsRecreate) {
            textureView?.surfaceTextureListener = null
            removeAllViews()
            needsRecreate = false
            textureView = createTextureView()
            textureView.surfaceTextureListener = this
            addView(textureView)
            this.textureView = textureView
        }
        return textureView
    }

    private fun releaseTextureView() {
        // Drops only the reference and the listener. The view stays a child until the next
        // ensureTextureView call removes it.
        textureView?.surfaceTextureListener = null
        textureView = null
    }

    /**
     * 请求重新创建，这将导致 onSurfaceTextureAvailable 调用
     */
    fun requestRecreate(recreate: Boolean = true) {
        // With recreate false, the rebuild waits for the next ensureTextureView call.
        needsRecreate = true
        if (recreate) {
            ensureTextureView()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseTextureView()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        this.renderListener?.onSurfaceTextureAvailable(surface, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        renderListener?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        needsRecreate = true
        this.renderListener?.onSurfaceTextureDestroyed(surface)
        // Returning true tells TextureView to release the SurfaceTexture itself. needsRecreate
        // makes the next access build a fresh view.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }
}
