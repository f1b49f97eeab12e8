/*
 * Extension helpers that play SVGA and VAP animations on their views. playSvga chooses a network
 * or asset decode by path prefix, then sets up dynamic text and starts or stops the animation.
 * playVap downloads the file through AnimFileLoader and starts playback, posting every player
 * callback to the main thread through AnimCore. The lifecycle variants wrap each of these, gating
 * both the start and each later callback on the isAlive check. createTextLayout builds the
 * StaticLayout values that callers pass in as textDrawable.
 */
package app.anim

import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.lifecycle.LifecycleOwner
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import app.ext.dpToPx
import foundation.getApplication
import java.io.File
import java.net.URL
import kotlin.math.min
import app.scope2.isAlive
import app.scope2.toWeakReference
import app.logging.Logger

fun SVGAImageView.playSvgaOnLifecycle(
        lifecycleOwner: LifecycleOwner?,
        path: String?,
        canAutoPlay: Boolean = true,
        textDrawable: Map<String, StaticLayout>? = null,
        onFinished: (() -> Unit)? = null,
        onLoadSuccess: ((SVGAVideoEntity) -> Unit)? = null
) {
    // isAlive is checked once before starting and again inside each callback, so a decode or
    // playback that finishes after isAlive turns false does not reach the caller.
    val weakRef = lifecycleOwner.toWeakReference()
    if (weakRef.isAlive()) {
        playSvga(path, canAutoPlay, textDrawable, {
            if (weakRef.isAlive()) {
                onFinished?.invoke()
            }
        }, {
            if (weakRef.isAlive()) {
                onLoadSuccess?.invoke(it)
            }
        })
    }
}

/**
 * Same gating as playSvgaOnLifecycle, but VAP only reports completion, so there is a single
 * guarded callback.
 */
fun AnimView.playVapOnLifecycle(
        lifecycleOwner: LifecycleOwner?,
        path: String?,
        onFinished: (() -> Unit)? = null
) {
    val weakRef = lifecycleOwner.toWeakReference()
    if (weakRef.isAlive()) {
        playVap(path, {
            if (weakRef.isAlive()) {
                onFinished?.invoke()
            }
        })
    }
}

@Suppress("KotlinConstantConditions")
fun createTextLayout(content: CharSequence): StaticLayout {
    // The paint is white, and its size is the smaller of 25.3 and what dpToPx returns for 13, so
    // 25.3 is the upper bound.
    val textPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = min(25.3f, 13f.dpToPx())
    }
    // StaticLayout.Builder exists from API 23 (M); older releases use the deprecated constructor
    // with spacing multiplier 1, extra spacing 0 and no font padding.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Lays out the whole content with a layout width of 1 and normal alignment.
        StaticLayout.Builder.obtain(content, 0, content.length, textPaint, 1)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build()
    } else {
        StaticLayout(
                content,
                0,
                content.length,
                textPaint,
                0,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false
        )
    }
}

/**
 * Every asset decode goes through this shared, lazily built parser.
 */
private fun getParser(): SVGAParser {
    return parserLazy.value
}

/**
 * Callers learn of an empty path or a failed decode through onFinished, so they can treat both as
 * completion; onLoadSuccess fires only after a successful decode, before the drawable is set.
 */
fun SVGAImageView.playSvga(
        path: String?,
        canAutoPlay: Boolean = true,
        textDrawable: Map<String, StaticLayout>? = null,
        onFinished: (() -> Unit)? = null,
        onLoadSuccess: ((SVGAVideoEntity) -> Unit)? = null
) {
    // Returns without calling onFinished, so layout previews never decode anything.
    if (isInEditMode) {
        // not support preview here
        return
    }
    if (path.isNullOrBlank()) {
        onFinished?.invoke()
        return
    }
    // Replaces any earlier callback on this view; only onFinished is forwarded, and pause, repeat
    // and step events are ignored.
    callback = object : SVGACallback {
        override fun onPause() {
        }

        override fun onFinished() {
            Logger.debug(AnimCore.svgaTag, "onFinished")
            onFinished?.invoke()
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }
    }
    // Any path starting with "http" is decoded from the network by a new parser; every other path
    // is treated as an asset name.
    if (path.startsWith("http")) {
        val svgaParser = SVGAParser(getApplication())
        svgaParser.decodeFromURL(URL(path),
                object : SVGAParser.ParseCallback {
                    override fun onComplete(svgaVideoItem: SVGAVideoEntity) {
                        Logger.debug(AnimCore.svgaTag, "svga load success: path=$path, autoPlay=$canAutoPlay")
                        onLoadSuccess?.invoke(svgaVideoItem)

                        val dynamicEntity = SVGADynamicEntity()
                        // Each map key is the element key inside the SVGA file, and its
                        // StaticLayout is drawn in that element's place.
                        textDrawable?.forEach {
                            dynamicEntity.setDynamicText(it.value, it.key)
                        }
                        this@playSvga.setImageDrawable(SVGADrawable(svgaVideoItem, dynamicEntity))
                        // With canAutoPlay false, the drawable is still set but stopped, so the
                        // view shows it without playing.
                        if (canAutoPlay) {
                            this@playSvga.startAnimation()
                        } else {
                            this@playSvga.stopAnimation()
                        }
                    }

                    override fun onError() {
                        Logger.error(AnimCore.svgaTag, "play svga err path=$path")
                        onFinished?.invoke()
                    }
                })
    } else {
        getParser().decodeFromAssets(
                path,
                object : SVGAParser.ParseCallback {
                    override fun onComplete(svgaVideoItem: SVGAVideoEntity) {
                        Logger.debug(AnimCore.svgaTag, "svga load success: name=$path, autoPlay=$canAutoPlay")
                        onLoadSuccess?.invoke(svgaVideoItem)

                        val dynamicEntity = SVGADynamicEntity()
                        textDrawable?.forEach {
                            dynamicEntity.setDynamicText(it.value, it.key)
                        }
                        this@playSvga.setImageDrawable(SVGADrawable(svgaVideoItem, dynamicEntity))
                        if (canAutoPlay) {
                            this@playSvga.startAnimation()
                        } else {
                            this@playSvga.stopAnimation()
                        }
                    }

                    override fun onError() {
                        Logger.error(AnimCore.svgaTag, "play svga err path=$path")
                        onFinished?.invoke()
                    }
                }
        )
    }
}

/**
 * Unlike playSvga, failure inside the player (onFailed) only logs; callback runs only on video
 * completion, on a load error, or at once for a blank url.
 */
fun AnimView.playVap(url: String?, callback: (() -> Unit)? = null) {
    if (url.isNullOrBlank()) {
        callback?.invoke()
        return
    }
    // A new loader is made on each call; the listener is set before loading so no player event is
    // missed once startPlay runs.
    val loader = AnimFileLoader(context)
    setAnimListener(object : IAnimListener {
        override fun onFailed(errorType: Int, errorMsg: String?) {
            // Player events are posted to the main thread because they may arrive on the player's
            // own threads.
            AnimCore.runOnMain {
                Logger.error(AnimCore.vapTag, "onFailed errorType=$errorType errorMsg=$errorMsg ")
            }
        }

        override fun onVideoComplete() {
            AnimCore.runOnMain {
                Logger.info(AnimCore.vapTag, "onVideoComplete")
                callback?.invoke()
            }
        }

        override fun onVideoDestroy() {
            AnimCore.runOnMain {
                Logger.info(AnimCore.vapTag, "onVideoDestroy")
            }
        }

        override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
            AnimCore.runOnMain {
                Logger.debug(AnimCore.vapTag, "onVideoRender")
            }
        }

        override fun onVideoStart() {
            AnimCore.runOnMain {
                Logger.info(AnimCore.vapTag, "onVideoStart")
            }
        }
    })
    loader.load(
            URL(url),
            object : AnimFileLoader.FileLoadListener {
                // Playback starts directly from the loader's callback, without posting to the main
                // thread.
                override fun onComplete(file: File) {
                    this@playVap.startPlay(file)
                }

                override fun onError() {
                    AnimCore.runOnMain {
                        Logger.error(AnimCore.svgaTag, "play vap err path=$url")
                        callback?.invoke()
                    }
                }
            }
    )
}

/**
 * Built on first access, with thread-safe default lazy initialization, and given the application
 * context once, so every later asset decode reuses the same instance.
 */
private val parserLazy: Lazy<SVGAParser> = lazy {
    SVGAParser.shareParser().apply {
        init(getApplication())
    }
}
