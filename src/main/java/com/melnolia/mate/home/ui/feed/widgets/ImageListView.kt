/*
 * Shows a list of UgcImageInfo images as a swipeable, auto-scrolling banner in a ViewPager2 backed
 * by a BannerAdapter, with a dot indicator and an "n of total" position text. The init block reads
 * the XML attributes and then calls setupPager, which attaches the lazily built adapter. Callers
 * pass data through setupPictures, which sizes the pager, rebuilds the dots, loads the adapter and
 * starts looping. Page-selection callbacks from the adapter move the selected dot, update the text
 * and forward to onImageSelected. A bound lifecycle starts and stops the loop.
 */
package com.melnolia.mate.home.ui.feed.widgets

import app.image.loadImageSimple
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.math.MathUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.image.ImageSize
import app.scope2.getRecyclerView
import app.scope2.setBottomMargin
import app.scope2.setHeight
import app.scope2.setLeftMargin
import app.scope2.setRightMargin
import app.scope2.setSize
import app.scope2.setTopMargin
import app.scope2.viewInflater
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutImageListViewBinding
import com.melnolia.mate.home.ui.feed.model.UgcImageInfo
import com.melnolia.mate.ui.widget.banner.BannerAdapter

class ImageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	RelativeLayout(context, attrs, defStyleAttr), LifecycleEventObserver {
	/**
	 * Inflated into this view itself. It must be created before init runs, because the margin
	 * setters and setupPager reach the child views through it.
	 */
	private val binding = LayoutImageListViewBinding.inflate(viewInflater, this)

	/**
	 * The initializer writes the field directly and skips this setter. Later, setupDots applies
	 * the flag again whenever more than one image is set.
	 */
	var isPositionEnabled: Boolean = true
		set(value) {
			field = value
			stvPosition.isVisible = value
		}

	/**
	 * This flag and the two below are set only from XML attributes in init.
	 */
	var isIndicatorEnabled: Boolean = true
		private set

	var isFixedHeight: Boolean = true
		private set

	var isUserInputEnabled: Boolean = true
		private set

	/**
	 * Unselected dots are dotSize squares. The selected dot is widened to selectedDotSize while
	 * keeping dotSize height.
	 */
	private val dotSize = ResourceUtils.getDimensionPixelSize(R.dimen.dp_4, context)

	private val selectedDotSize = ResourceUtils.getDimensionPixelSize(R.dimen.dp_8, context)

	var positionMarginStart = 0
		set(value) {
			field = value
			stvPosition.setLeftMargin(value)
		}

	var positionMarginTop = 0
		set(value) {
			field = value
			stvPosition.setTopMargin(value)
		}

	var positionMarginEnd = 0
		set(value) {
			field = value
			stvPosition.setRightMargin(value)
		}

	var positionMarginBottom = 0
		set(value) {
			field = value
			stvPosition.setBottomMargin(value)
		}

	var onImageClick: ((Int, UgcImageInfo) -> Unit)? = null

	var onImageSelected: ((Int, UgcImageInfo) -> Unit)? = null

	/**
	 * Lazy, so the pager exists when the adapter is built; setupPager is the first to access it.
	 * It loops every 2000 ms with a 500 ms scroll. Images narrower than 0.75 (the MIN_ASPECT_RATIO
	 * floor) are cropped to fill the page, and wider ones are fitted. For example, a ratio of 0.6
	 * gives CENTER_CROP and a ratio of 1.0 gives FIT_CENTER.
	 */
	private val bannerAdapter by lazy {
		BannerAdapter<UgcImageInfo>(
			viewPager = viewPager,
			loopInterval = 2000L,
			scrollDuration = 500,
			bindImage = { imageView, item ->
				imageView.scaleType = if (item.aspectRatio < 0.75F) {
					ImageView.ScaleType.CENTER_CROP
				} else {
					ImageView.ScaleType.FIT_CENTER
				}
				imageView.loadImageSimple(
					item.getImageUrl(),
					R.drawable.icon_placeholder,
					ImageSize.XL,
					centerCrop = false,
					applyRadius = true,
					cacheStrategy = DiskCacheStrategy.DATA
				)
			}
		).apply {
			setOnPageSelectedListener { realPosition, data ->
				onImageSelected?.invoke(realPosition, data)
				setDotSelected(realPosition)
			}
			setOnItemClickListener { realPosition, data ->
				onImageClick?.invoke(realPosition, data)
			}
		}
	}

	private val llDots: LinearLayout
		get() = binding.llDots

	private val stvPosition: TextView
		get() = binding.stvPosition

	private val viewPager: ViewPager2
		get() = binding.viewPager

	init {
		val ta = context.obtainStyledAttributes(attrs, R.styleable.ImageListView)
		isPositionEnabled = ta.getBoolean(R.styleable.ImageListView_ilv_positionEnabled, true)
		isIndicatorEnabled = ta.getBoolean(R.styleable.ImageListView_ilv_indicatorEnabled, true)
		isFixedHeight = ta.getBoolean(R.styleable.ImageListView_ilv_fixedHeight, true)
		isUserInputEnabled = ta.getBoolean(R.styleable.ImageListView_ilv_userInputEnabled, true)
		positionMarginStart =
			ta.getDimensionPixelSize(R.styleable.ImageListView_ilv_positionMarginStart, ResourceUtils.getDimensionPixelSize(R.dimen.dp_0, context))
		positionMarginTop =
			ta.getDimensionPixelSize(R.styleable.ImageListView_ilv_positionMarginTop, ResourceUtils.getDimensionPixelSize(R.dimen.dp_16, context))
		positionMarginEnd =
			ta.getDimensionPixelSize(R.styleable.ImageListView_ilv_positionMarginEnd, ResourceUtils.getDimensionPixelSize(R.dimen.dp_16, context))
		positionMarginBottom =
			ta.getDimensionPixelSize(R.styleable.ImageListView_ilv_positionMarginBottom, ResourceUtils.getDimensionPixelSize(R.dimen.dp_0, context))

		// Released before setupPager, once every attribute has been read.
		ta.recycle()
		setupPager()
	}

	/**
	 * Any index outside the children leaves every dot unselected. The text shows index + 1 over
	 * the adapter's data size, so index 2 of 5 items yields 3 and 5.
	 */
	private fun setDotSelected(index: Int) {
		if (llDots.isVisible) {
			for (i in 0 until llDots.childCount) {
				val dot = llDots.getChildAt(i)
				if (i == index) {
					dot.isSelected = true
					dot.setSize(selectedDotSize, dotSize)
				} else {
					dot.isSelected = false
					dot.setSize(dotSize, dotSize)
				}
			}
		}
		if (stvPosition.isVisible) {
			stvPosition.text = ResourceUtils.getString(R.string.text_image_list_position, index + 1, bannerAdapter.getDataSize())
		}
	}

	/**
	 * With 0 or 1 images, both the dots and the text are hidden. When the indicator is disabled,
	 * llDots stays empty.
	 */
	private fun setupDots(count: Int) {
		llDots.removeAllViews()
		if (count > 1) {
			stvPosition.isVisible = isPositionEnabled
			if (isIndicatorEnabled) {
				llDots.isVisible = true
				for (i in 0 until count) {
					val view = View(llDots.context)
					view.isSelected = false
					view.setBackgroundResource(R.drawable.picture_dot_drawable)
					view.layoutParams = LayoutParams(dotSize, dotSize)
					llDots.addView(view)
				}
			}
		} else {
			stvPosition.isGone = true
			llDots.isGone = true
		}
	}

	// Height for the screen width at the narrowest image ratio, kept within the allowed range
	fun calculateHeight(imageList: List<UgcImageInfo>?): Int {
		// Null or empty input gives a square page. On a 1080 px screen, a narrowest ratio of 0.5
		// is clamped to 0.75, giving 1440; a ratio of 2.0 is clamped to 1.7777778, giving 607.
		val screenWidth = ScreenUtils.getScreenWidth()
		if (imageList.isNullOrEmpty()) {
			return screenWidth
		}
		val minAspectRatio = imageList.minOf { it.aspectRatio }
		val aspectRatio = MathUtils.clamp(minAspectRatio, MIN_ASPECT_RATIO, MAX_ASPECT_RATIO)
		return (screenWidth / aspectRatio).toInt()
	}

	fun setupPager() {
		llDots.isVisible = isIndicatorEnabled
		llDots.removeAllViews()
		// With the item animator removed, items are not animated when the adapter's data changes.
		// offscreenPageLimit 2 keeps two pages on each side bound.
		viewPager.getRecyclerView().itemAnimator = null
		viewPager.offscreenPageLimit = 2
		viewPager.adapter = bannerAdapter
	}

	override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		when (event) {
			Lifecycle.Event.ON_START -> bannerAdapter.startAutoLoop()

			Lifecycle.Event.ON_STOP -> bannerAdapter.stopAutoLoop()

			// Removing the observer here lets the view stop receiving events once the owner is
			// destroyed.
			Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)

			else -> Unit
		}
	}

	/**
	 * Height is recalculated only when isFixedHeight is false.
	 */
	fun setupPictures(list: List<UgcImageInfo>?) {
		if (!isFixedHeight) {
			val height = calculateHeight(list)
			viewPager.setHeight(height)
		}

		if (list.isNullOrEmpty()) {
			bannerAdapter.stopAutoLoop()
			viewPager.isUserInputEnabled = false
			llDots.removeAllViews()
			stvPosition.isGone = true
			bannerAdapter.setItems(null)
		} else {
			// Swiping is allowed only for two or more images. Items are set before recenter and
			// setDotSelected, because both rely on the adapter's new data.
			viewPager.isUserInputEnabled = isUserInputEnabled && list.size > 1
			setupDots(list.size)
			bannerAdapter.setItems(list)
			bannerAdapter.recenter()
			setDotSelected(bannerAdapter.getCurrentRealPosition())
			bannerAdapter.startAutoLoop()
		}
	}

	/**
	 * Without this, auto-looping follows only setupPictures and the explicit start and stop calls.
	 */
	fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
		lifecycleOwner.lifecycle.addObserver(this)
	}

	fun startAutoPlay() {
		bannerAdapter.startAutoLoop()
	}

	fun stopAutoPlay() {
		bannerAdapter.stopAutoLoop()
	}

	companion object {
		private const val MIN_ASPECT_RATIO = 0.75F // min: 3 : 4
		private const val MAX_ASPECT_RATIO = 1.7777778F // max: 16 : 9
	}

}
