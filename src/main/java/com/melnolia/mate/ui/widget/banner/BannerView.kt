/*
 * Shows a ViewPager2 carousel of ImageSource items with indicator dots below it. Dot size, spacing
 * and top margin come from XML in init, which then calls setupPager to attach the lazily built
 * BannerAdapter. setupBanners rebuilds the dots, hands the list to the adapter and starts its auto
 * loop. The adapter's page-selected listener keeps the selected dot in step and forwards
 * selections and clicks to the public callbacks.
 */
package com.melnolia.mate.ui.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.ResourceUtils
import app.scope2.viewInflater
import app.scope2.setSize
import app.scope2.setTopMargin
import app.scope2.setWidth
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.databinding.LayoutBannerViewBinding
import app.image.ImageSource

class BannerView<T : ImageSource> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    //dots属性
    private var dotSize = 0
    private var dotSpace = 0
    private var dotTopMargin = 0

    private val binding = LayoutBannerViewBinding.inflateInto(viewInflater, this)

    /**
     * First read by setupPager in init. The listeners read the public callbacks only when they
     * fire, so callbacks assigned later still take effect.
     */
    private val bannerAdapter: BannerAdapter<T> by lazy {
        BannerAdapter<T>(
            viewPager = getViewPager(),
            loopInterval = 5000L,
            maxTotal = 500)
            .apply {
                setOnPageSelectedListener { i: Int, item: T ->
                    onBannerSelected?.invoke(i, item)
                    setDotSelected(i)
                }
                setOnItemClickListener { i: Int, item: T ->
                    onBannerItemClick?.invoke(i, item)
                }
            }
    }

    init {
        orientation = VERTICAL

        val ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView)
        dotSize = ta.getDimensionPixelSize(
            R.styleable.BannerView_bv_dotSize,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_4, context)
        )
        dotSpace = ta.getDimensionPixelSize(
            R.styleable.BannerView_bv_dotSpace,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_4, context)
        )
        dotTopMargin = ta.getDimensionPixelSize(
            R.styleable.BannerView_bv_dotTopMargin,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_2, context)
        )
        ta.recycle()

        setupPager()
    }

    var onBannerSelected: ((position:Int,banner:T)->Unit)? = null
    var onBannerItemClick: ((position:Int,banner:T)->Unit)? = null

    private fun getViewPager() = binding.viewPager

    private fun setDotSelected(index: Int) = with(binding) {
        // Selects only the dot whose index equals index: with three dots, index 1 selects the
        // middle one, and an out-of-range index clears them all.
        for (i in 0 until dotsLayout.childCount) {
            dotsLayout.getChildAt(i).isSelected = i == index
        }
    }

    private fun setupDots(count: Int) = with(binding) {
        dotsLayout.removeAllViews()
        // INVISIBLE rather than GONE keeps the row's space when there is only one banner.
        dotsLayout.visibility = if (count > 1) View.VISIBLE else View.INVISIBLE
        repeat(count) { index ->
            val dot = View(dotsLayout.context).apply {
                setBackgroundResource(R.drawable.banner_dot_drawable)
            }

            val lp = ViewGroup.MarginLayoutParams(dotSize, dotSize).apply {
                // Only the gaps between dots get spacing: with dotSize 8px and dotSpace 8px, three
                // dots are 3*8 + 2*8 = 40px wide.
                if (index < count - 1) marginEnd = dotSpace else marginEnd = 0
            }
            dot.layoutParams = lp

            dotsLayout.addView(dot)
        }
    }

    fun setupPager() {
        with(binding) {
            dotsLayout.removeAllViews()
            dotsLayout.setTopMargin(dotTopMargin)
            (viewPager.getRecyclerView()).itemAnimator =
                null // 关闭默认的 item 动画
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = bannerAdapter
        }
    }

    fun setupBanners(banners: List<T>?) {
        with(binding) {
            // Null and empty lists both reset to a blank state: no swiping, no dots, and the auto
            // loop stopped.
            if(banners.isNullOrEmpty()) {
                bannerAdapter.stopAutoLoop()
                viewPager.isUserInputEnabled = false

                dotsLayout.removeAllViews()

                bannerAdapter.setItems(null)

                return
            }
            viewPager.isUserInputEnabled = banners.size > 1

            setupDots(banners.size)

            bannerAdapter.setItems(banners)

            // setItems must come before recenter and getCurrentRealPosition so the selected dot
            // matches the new list. setupDots must come before setDotSelected so there are dots to
            // mark.
            bannerAdapter.recenter()
            setDotSelected(bannerAdapter.getCurrentRealPosition())
            bannerAdapter.startAutoLoop()
        }
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In the layout preview, or when the width is not exact, a default width is applied before
        // normal measuring.
        if (isInEditMode) {
            // 预览模式使用默认宽度
            setSize(ResourceUtils.getDimensionPixelSize(R.dimen.dp_60, context), ViewGroup.LayoutParams.WRAP_CONTENT)
        } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // 宽度不是精确值时使用默认宽度
            setWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp_60, context))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * Assumes the pager's RecyclerView is child 0; any other child makes the cast throw.
         */
        fun ViewPager2.getRecyclerView(): RecyclerView = getChildAt(0) as RecyclerView
    }
}
