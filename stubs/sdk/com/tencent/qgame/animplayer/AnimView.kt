// Stand-in for VAP's com.tencent.qgame.animplayer.AnimView: plays a file's frames on the main-looper clock (no video decoding) and reports to its listener.
package com.tencent.qgame.animplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

open class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())
    private var animListener: IAnimListener? = null
    private var scaleType = ScaleType.FIT_XY
    private var config: AnimConfig? = null
    private var frame = 0

    private val tick = object : Runnable {
        override fun run() {
            val config = config ?: return
            animListener?.onVideoRender(frame, config)
            frame++
            if (frame < config.totalFrames) {
                handler.postDelayed(this, 1000L / config.fps)
            } else {
                this@AnimView.config = null
                animListener?.onVideoComplete()
                animListener?.onVideoDestroy()
            }
        }
    }

    fun setAnimListener(animListener: IAnimListener?) {
        this.animListener = animListener
    }

    fun setScaleType(type: ScaleType) {
        scaleType = type
    }

    fun startPlay(file: File) {
        handler.removeCallbacks(tick)
        if (!file.isFile || !file.canRead()) {
            handler.post { animListener?.onFailed(ERROR_TYPE_FILE_ERROR, "0x7 file can't read") }
            return
        }
        // Frame count and rate stay at AnimConfig's defaults, 20 of each, so every file plays for
        // one second; VAP reads them from the file and decodes its video.
        val config = AnimConfig()
        handler.post {
            if (animListener?.onVideoConfigReady(config) == false) return@post
            this.config = config
            frame = 0
            animListener?.onVideoStart()
            tick.run()
        }
    }

    /**
     * This is private here, so only detaching stops playback; VAP's AnimView offers stopPlay
     * publicly.
     */
    private fun stopPlay() {
        handler.removeCallbacks(tick)
        if (config != null) {
            config = null
            animListener?.onVideoDestroy()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    companion object {
        const val ERROR_TYPE_FILE_ERROR = 10007
    }
}
