/*
 * Plays queued banners from DynamicBannerManager.bannerList one after another. showNextBanner
 * takes the head of the queue, sets the background and the localized text, and then starts an
 * animation that slides the banner in, holds it and slides it out. When that animation ends it
 * posts showNextBanner again, so the loop runs until the queue is empty. At that point the view
 * hides itself and notifies both onPlayEndClick and visibilityLiveData.
 */
package com.melnolia.mate.core.base.banner

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.banner.DynamicBannerManager
import app.common.ScreenUtils
import app.core.RegionInfo
import app.image.loadBitmap
import app.scope2.viewScope
import com.melnolia.mate.core.R
import com.melnolia.mate.rtm.message.BannerInfo
import kotlinx.coroutines.launch
import app.click.DebouncedClickListener
import app.overlay.KeyboardListenerHub

/**
 * banner控件
 */
class DynamicBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called on a text click only when bannerLiveData has no observers.
     */
    var onViewClick: ((bannerInfo: BannerInfo) -> Unit)? = null
    /**
     * Called once the queue is found empty.
     */
    var onPlayEndClick: (() -> Unit)? = null

    private var scrollContainer: View
    private var bgImage: ImageView
    private var contentText: TextView

    /**
     * The views are looked up here because they are non-null vars with no initializer.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_dynamic_banner, this, true)
        scrollContainer = findViewById(R.id.flScroll)
        bgImage = findViewById(R.id.ivBg)
        contentText = findViewById(R.id.tvContent)
    }

    /**
     * Kept so that showNextBanner can tell whether a banner is still animating.
     */
    var animatorSet: AnimatorSet? = null
    /**
     * A zero-range animator that exists only so the duration scale can be read from it.
     */
    private val animator by lazy { ValueAnimator.ofInt(0, 0) }

    /**
     * 根据原生辅助功能适配动画时间（影响旋转等的动画时间）
     *
     * [Settings.Global.ANIMATOR_DURATION_SCALE] = 0: （关闭动画）所有动画立即完成，没有过渡效果，Animator.getDuration()返回值不会变化，但实际会立即完成
     * [Settings.Global.ANIMATOR_DURATION_SCALE] = 0.5:  （半速动画）动画加速播放，实际时间缩短，Animator.getDuration()返回值不会变化，但实际是原来的一半（例如原本是500ms实际播放250ms）
     * [Settings.Global.ANIMATOR_DURATION_SCALE] = 2:  （减速动画）动画减速播放，实际时间延长，Animator.getDuration()返回值不会变化，但实际是原来的两倍（例如原本是500ms实际播放1000ms）
     * [Settings.Global.ANIMATOR_DURATION_SCALE] = 1:  （正常速度）动画按预设时长执行
     */
    private val animatorScale: Float
        get() {
            // This calls getDurationScale reflectively. A missing method, a blocked call or a
            // non-Float result all fall back to 1, which is normal speed.
            return try {
                animator.javaClass.getMethod("getDurationScale").invoke(animator) as? Float ?: 1f
            } catch (e: Exception) {
                1f
            }
        }

    // 开始跑马灯模式
    private fun startMarquee() {
        // A marquee only scrolls while the TextView is selected.
        contentText.ellipsize = TextUtils.TruncateAt.MARQUEE
        contentText.isSelected = true
    }

    /**
     * 显示banner内容
     */
    fun showBannerInfo(bannerInfo: BannerInfo) {

        // Any region other than zh_TW or zh_CN gets the en_US text. A null textI18N gives null,
        // which is shown as an empty string.
        val bannerText = when (RegionInfo.regionCode) {
            "zh_TW" -> {
                bannerInfo.textI18N?.zh_TW
            }

            "zh_CN" -> {
                bannerInfo.textI18N?.zh_CN
            }

            else -> {
                bannerInfo.textI18N?.en_US
            }

        }
        contentText.text = Html.fromHtml(bannerText ?: "")

        // The text starts truncated with an ellipsis and switches to marquee scrolling after 2000
        // ms.
        contentText.ellipsize = TextUtils.TruncateAt.END
        contentText.postDelayed({ startMarquee() }, 2000)

        // When something observes bannerLiveData, the click is posted there and onViewClick is not
        // called.
        contentText.setOnClickListener(DebouncedClickListener {
            // 内部点击优先处理
            DynamicBannerManager.bannerLiveData.run {
                if (hasObservers()) {
                    postValue(bannerInfo)
                } else {
                    onViewClick?.invoke(bannerInfo)
                }
            }
        })

        // This registers under the fixed key that showNextBanner removes before the next banner,
        // so only one entry per key is in use at a time.
        KeyboardListenerHub.getInstance()?.add(
            "DynamicBannerView",
            this@DynamicBannerView,
            bannerInfo.global == 1
        )
    }

    /**
     * 开始播放动画
     */
    fun playAnimation() {
        // 先创建动画，再添加动画结束监听
        animatorSet = createAnimatorSet(this@DynamicBannerView)
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                setVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animator: Animator) {
                // The call is posted, so the next banner starts after this end callback has
                // returned.
                post { showNextBanner() }
            }

            // A cancelled animation does not advance the queue.
            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
        animatorSet?.start()
    }

    /**
     * 创建动画集合
     */
    private fun createAnimatorSet(view: View): AnimatorSet {
        // Example: with a width of 1080 the banner enters from 1080 down to 0 and exits from 0 to
        // -1080, so it starts and ends fully off screen.
        val screenWidth = ScreenUtils.getScreenWidth().toFloat()

        // 初始位置 -> 中心位置 2s
        val enterAnimator = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0f).apply {
            setDuration(scaleDuration(2000))
        }
        val anim = AnimatorSet().apply {
            playTogether(enterAnimator)
        }

        // 中心位置 -> 中心位置 8s
        val holdAnim = AnimatorSet().apply {
            // The 0-to-0 animator keeps the view still and only takes up the hold time.
            val holdAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f)
            // A duration set on the AnimatorSet applies to its child animator.
            setDuration(scaleDuration(8000))
            play(holdAnimator)
        }

        // 中心位置 -> 终止位置 500ms
        val exitAnim = AnimatorSet().apply {
            val exitAnimator = ObjectAnimator.ofFloat(view, "translationX", 0f, -screenWidth)
            setDuration(scaleDuration(500))
            play(exitAnimator)
        }

        return AnimatorSet().apply {
            // Before scaling, the three stages take 2000 + 8000 + 500 = 10500 ms.
            playSequentially(anim, holdAnim, exitAnim)
        }
    }

    // 根据缩放因子调整持续时间
    private fun scaleDuration(duration: Int): Long {
        // Dividing by the system scale cancels it out: at scale 2, 2000 becomes 1000, which then
        // plays for 2000 ms in real time. A scale of 0 is left unchanged because animations then
        // finish at once, and dividing would give infinity.
        return if (animatorScale == 0f) duration.toLong() else (duration / animatorScale).toLong()
    }

    // 显示下一条数据
    fun showNextBanner() {
        // An empty queue ends the run.
        if (DynamicBannerManager.bannerList.isEmpty()) {
            setVisibility(View.GONE)
            onPlayEndClick?.invoke()
            DynamicBannerManager.visibilityLiveData.postValue(true)
            return
        }

        // This guard stops a second animation from starting on top of the current one, since the
        // end listener calls this method again anyway.
        if (animatorSet?.isRunning == true) {
            return
        }

        KeyboardListenerHub.getInstance()?.remove("DynamicBannerView") // 显示新banner前先移除监听
        // Taking index 0 consumes the queue oldest-first.
        val bannerInfo = DynamicBannerManager.bannerList.removeAt(0)

        scrollContainer.setVisibility(View.VISIBLE)
        if (bannerInfo.bgUrl.isNullOrBlank()) {
            // 背景为空时用回默认资源
            bgImage.setImageResource(R.drawable.core_dynamic_banner_bg)
            showBannerInfo(bannerInfo)
        } else {
            // 预先加载背景图bg，bg加载出来后再显示内容
            viewScope.launch {
                bgImage.setImageBitmap(context.loadBitmap(bannerInfo.bgUrl))
                showBannerInfo(bannerInfo)
            }
        }
        playAnimation()
    }

}
