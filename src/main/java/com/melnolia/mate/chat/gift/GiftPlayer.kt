/*
 * Plays gift animations one at a time on a bound set of views, stopping for good when the attached
 * lifecycle owner is destroyed. `attach` registers the lifecycle observer and `bindAnimationView`
 * supplies the views; both are needed before `enqueue` accepts anything. An idle player starts the
 * gift at once, while a busy one queues it. `playGift` picks a source in a fixed order: an mp4 on
 * the `AnimView`, then SVGA effects on the `SVGAImageView`, then an icon loaded through Glide and
 * flown toward the anchor. The mp4, SVGA and icon finish callbacks clear `playing` and call
 * `playNext`, which takes the next queued gift; `ON_DESTROY` leads to `release`, which clears all
 * shared state.
 */
package com.melnolia.mate.chat.gift

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.anim.SimpleAnimationListener
import app.common.ResourceUtils
import app.image.ImageSize
import app.logging.Logger
import app.scope2.isOwnerCreated
import app.scope2.windowRect
import com.bumptech.glide.Glide
import com.melnolia.mate.chat.R
import com.melnolia.mate.live.api.model.Gift
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.qgame.animplayer.AnimView
import foundation.getApplication
import java.util.LinkedList
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.engine.DiskCacheStrategy

class GiftPlayer : LifecycleEventObserver {

    /**
     * 外部传入的OWNER，这里监听其生命周期，销毁时释放
     */
    private var owner: LifecycleOwner? = null
    /**
     * Until this is set, `isReady` is false and `enqueue` silently drops every gift.
     */
    var animationView: GiftAnimationView? = null

    /**
     * True from the start of a mp4, SVGA or icon gift until its finish callback; while it is set,
     * `enqueue` queues instead of playing.
     */
    private var playing: Boolean = false
    private val giftQueue = LinkedList<Gift>()

    fun attach(owner: LifecycleOwner) {
        this.owner = owner
        owner.lifecycle.addObserver(this)
    }

    /**
     * Both the view and a created owner are required; `release` nulls both, so every path that
     * checks this stops after destroy.
     */
    fun isReady(): Boolean = animationView != null && owner?.isOwnerCreated == true

    fun enqueue(data: Gift) {
        if (!isReady()) return
        if (playing) {
            Logger.debug(TAG, "addLast size=${giftQueue.size}")
            // The queue is capped at 100: at size 100 the oldest entry is dropped (99), then the
            // new one is appended (100).
            if (giftQueue.size >= 100) {
                giftQueue.removeFirstOrNull()
            }
            giftQueue.addLast(data)
        } else {
            playGift(data)
        }
    }

    private fun playGift(data: Gift) {
        Logger.debug(TAG, "playGift: gift=${data}")
        val view = animationView
        if (view == null) {
            Logger.error(TAG, "playGift fail: giftAnimationView is null")
            return
        }

        // Null fields become empty strings, so the blank checks below choose the first usable
        // source in the order mp4, effects, icon.
        val mp4Url = data.mp4Url ?: ""
        val effects = data.effects ?: ""
        val iconUrl = data.iconUrl ?: ""

        if (mp4Url.isNotBlank()) {
            playing = true
            Logger.debug(TAG, "playMp4 start: url=${mp4Url}")
            view.animView.playVapOnLifecycle(owner, mp4Url) {
                Logger.debug(TAG, "playMp4 finish: url=${mp4Url}")
                playing = false
                playNext()
            }
        } else if (effects.isNotBlank()) {
            playing = true
            Logger.debug(TAG, "playSvga start: url=${effects}")
            view.svgaView.playSvgaOnLifecycle(
                owner, effects, onFinished = {
                    Logger.debug(TAG, "playSvga finish: url=${effects}")
                    playing = false
                    playNext()
                })
        } else if (iconUrl.isNotBlank()) {
            playing = true
            val targetUrl = iconUrl
            Logger.debug(TAG, "playIcon start: url=${iconUrl}")

            // If the player was released during the load, the callback returns without touching
            // `playing` or the queue, since `release` already reset them.
            loadDrawable(targetUrl) drawable@{ drawable ->
                if (!isReady()) {
                    return@drawable
                }
                if (drawable == null) {
                    // 加载失败时继续播放队列
                    playing = false
                    playNext()
                    return@drawable
                }
                playIcon(view, targetUrl, drawable) {
                    Logger.debug(TAG, "playIcon finish: url=${targetUrl}")
                    playing = false
                    playNext()
                }
            }
        } else {
            // A gift with no usable source never sets `playing`; `playNext` moves straight on to
            // the next queued gift, if any.
            Logger.error(TAG, "playGift fail: gift data invalid")
            playNext()
        }
    }

    private fun playIcon(
        view: GiftAnimationView,
        url: String,
        drawable: Drawable,
        onFinish: () -> Unit
    ) {
        // Window rects let the translation below move the centred icon from the parent's centre to
        // the anchor's centre.
        val parentRect = view.parent.windowRect
        val anchorRect = view.anchor.windowRect

        val imageView = ImageView(view.parent.context)
        imageView.setImageDrawable(drawable)

        val animationSet = AnimationSet(true)

        // Phase 1 grows the icon from 0 to 0.9 about its own centre over 1000 ms; phases 2 and 3
        // both start at 1000 ms and run for 800 ms, so the whole set lasts 1800 ms.
        val phase1 = ScaleAnimation(
            0F, 0.9F, 0F, 0.9F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F
        ).also { it.duration = 1000L }
        val phase2 = ScaleAnimation(
            0.9F, 0.3F, 0.9F, 0.3F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F
        ).also {
            it.duration = 800L
            it.startOffset = phase1.duration
        }
        // Example: parent centre (540, 960) and anchor centre (900, 1700) give a move of 360 px
        // right and 740 px down.
        val phase3 = TranslateAnimation(
            0F,
            (anchorRect.centerX() - parentRect.centerX()).toFloat(),
            0F,
            (anchorRect.centerY() - parentRect.centerY()).toFloat()
        ).also {
            it.duration = 800L
            it.startOffset = phase1.duration
        }

        animationSet.addAnimation(phase1)
        animationSet.addAnimation(phase2)
        animationSet.addAnimation(phase3)

        // The end is handled only while still ready: the icon is removed, the parent is hidden
        // once it has no children, and only then does `onFinish` advance the queue.
        animationSet.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                if (isReady()) {
                    Logger.debug(TAG, "playIcon onAnimationEnd: url=${url}")
                    view.parent.removeView(imageView)
                    if (view.parent.childCount <= 0) {
                        view.parent.visibility = View.INVISIBLE
                    }
                    onFinish()
                }
            }
        })

        // The icon is a square of `iconSize` centred in the parent, which is made visible now that
        // it holds at least this child.
        view.parent.addView(
            imageView, FrameLayout.LayoutParams(
                iconSize(), iconSize(), Gravity.CENTER
            )
        )
        if (view.parent.childCount > 0) { // 有就绪的动画
            view.parent.visibility = View.VISIBLE
        }
        imageView.startAnimation(animationSet)

        Logger.debug(TAG, "playIcon startAnimation: url=${url}")
    }

    private fun playNext() {
        // The head is taken before the readiness check, so it is consumed even when not ready; on
        // an empty queue nothing plays and the next `enqueue` starts immediately.
        val playData = giftQueue.pollFirst()
        Logger.debug(TAG, "playNext size=${giftQueue.size}, gift=${playData}")
        if (!isReady() || playData == null) return
        playGift(playData)
    }

    /**
     * Clears owner, views, queue and busy flag; afterwards `attach` and `bindAnimationView` are
     * needed again before gifts play.
     */
    fun release() {
        Logger.debug(TAG, "release")
        owner = null
        animationView = null
        giftQueue.clear()
        playing = false
    }

    /**
     * Only `ON_DESTROY` matters: the observer is removed first, then the state is released.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                source.lifecycle.removeObserver(this)
                release()
            }
            else -> {}
        }
    }

    fun bindAnimationView(view: GiftAnimationView) {
        animationView = view
    }

    companion object {
        const val TAG = "tag_gift_player"

        /**
         * The same size is used for the on-screen icon and for the Glide target, so the bitmap is
         * decoded at display size.
         */
        private fun iconSize() = ResourceUtils.getDimensionPixelSize(R.dimen.dp_200)

        /**
         * A URL without a query gets the `ImageSize.L` suffix appended; `onLoaded` receives the
         * drawable on success or null on failure, and clearing is ignored. The application context
         * ties the request to the app rather than to a screen.
         */
        private fun loadDrawable(url: String, onLoaded: (Drawable?) -> Unit) {
            var targetUrl = url
            if (!targetUrl.contains("?")) {
                targetUrl = "$url${ImageSize.L.suffix}"
            }
            Logger.debug(TAG, "loadImageDrawable start: targetUrl=${targetUrl}")
            val request = Glide.with(getApplication()).load(targetUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
            val width = iconSize()
            val height = iconSize()
            request.into(
                object : CustomTarget<Drawable>(width, height) {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        Logger.debug(
                            TAG, "loadImageDrawable success: targetUrl=${targetUrl}"
                        )
                        onLoaded(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.error(TAG, "loadImageDrawable fail: targetUrl=${targetUrl}")
                        onLoaded(null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * `parent` hosts the flying icons and is shown or hidden with them, `anchor` is where icons
     * fly to, and the other two views play SVGA and mp4 gifts.
     */
    data class GiftAnimationView(
        val parent: ViewGroup, val svgaView: SVGAImageView, val anchor: View, val animView: AnimView
    )
}
