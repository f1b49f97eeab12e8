// Stand-in for SVGAPlayer's com.opensource.svgaplayer.SVGAImageView: plays its SVGADrawable on the main-looper clock and reports to its callback.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** 0 repeats until stopped; a layout sets it with app:loopCount. */
    var loops = (0 until (attrs?.attributeCount ?: 0))
        .firstOrNull { attrs!!.getAttributeName(it) == "loopCount" }
        ?.let { attrs!!.getAttributeIntValue(it, 0) } ?: 0
    var clearsAfterStop = true
    var clearsAfterDetached = true
    var callback: SVGACallback? = null
    var isAnimating = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var playedLoops = 0
    private var frame = 0

    /**
     * Frames advance by Handler posts every 1000 / FPS ms, so 20 FPS gives 50 ms steps; SVGAPlayer
     * drives its frames with a ValueAnimator.
     */
    private val tick = object : Runnable {
        override fun run() {
            val drawable = drawable as? SVGADrawable ?: return stopAnimation()
            val frames = drawable.videoItem.frames
            frame++
            if (frame < frames) {
                drawable.currentFrame = frame
                callback?.onStep(frame, (frame + 1).toDouble() / frames)
                handler.postDelayed(this, 1000L / drawable.videoItem.FPS)
                return
            }
            playedLoops++
            if (loops > 0 && playedLoops >= loops) {
                isAnimating = false
                if (clearsAfterStop) drawable.cleared = true
                callback?.onFinished()
            } else {
                frame = 0
                drawable.currentFrame = 0
                callback?.onRepeat()
                handler.postDelayed(this, 1000L / drawable.videoItem.FPS)
            }
        }
    }

    fun startAnimation() {
        val drawable = drawable as? SVGADrawable ?: return
        handler.removeCallbacks(tick)
        drawable.cleared = false
        drawable.currentFrame = 0
        frame = 0
        playedLoops = 0
        isAnimating = true
        callback?.onStep(0, 1.0 / drawable.videoItem.frames)
        handler.postDelayed(tick, 1000L / drawable.videoItem.FPS)
    }

    fun stopAnimation() {
        stopAnimation(clearsAfterStop)
    }

    fun stopAnimation(clear: Boolean) {
        handler.removeCallbacks(tick)
        isAnimating = false
        (drawable as? SVGADrawable)?.cleared = clear
    }

    fun clear() {
        (drawable as? SVGADrawable)?.cleared = true
        setImageDrawable(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation(clearsAfterDetached)
    }
}
