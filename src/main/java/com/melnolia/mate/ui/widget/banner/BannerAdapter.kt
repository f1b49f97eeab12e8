/*
 * Drives a ViewPager2 banner that seems endless: it reports a huge page count and maps each page
 * back onto the real list with a remainder. setItems recomputes the counts and replaces the list.
 * Binding, clicks and page selection all reach the real item through toRealPosition and getItemAt.
 * Auto-scrolling is a runnable that reposts itself on the pager. startAutoLoop schedules it and
 * stopAutoLoop removes it, and a touch listener added in init stops it on finger down and restarts
 * it on release. At the edge page the loop stops, and the next start recenters first.
 */
package com.melnolia.mate.ui.widget.banner

import app.image.ImageSource
import scroll.ViewPagerScroller
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.scope2.getRecyclerView
import com.melnolia.mate.ui.databinding.LayoutBannerItemViewBinding
import app.click.DebouncedClickListener

class BannerAdapter<T : ImageSource>(
    private val viewPager: ViewPager2,
    private val loopInterval: Long = 3000L,
    private val scrollDuration: Int = 350,
    private val direction: Int = 1,
    private val bindImage: (ImageView, T) -> Unit = BannerImageLoader,
    private val maxTotal: Int = Int.MAX_VALUE,
) : RecyclerView.Adapter<BannerAdapter.BannerImageHolder>() {

    class BannerImageHolder(val binding: LayoutBannerItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<T>()
    private var itemClickListener: ((position: Int, item: T) -> Unit)? = null
    private var pageSelectedListener: ((position: Int, item: T) -> Unit)? = null

    private var dataSize = 0

    // Large virtual page count so the banner can keep scrolling in a loop
    private var virtualCount = maxTotal

    /**
     * Each run moves one page with animation and reposts itself after loopInterval. scheduleLoop
     * removes any pending run before posting, so repeated starts don't stack runs.
     */
    private val loopRunnable = object : Runnable {
        override fun run() {
            val nextPos = this@BannerAdapter.computeNextPosition()
            if (nextPos == -1) {
                stopAutoLoop()
                return
            }
            viewPager.setCurrentItem(nextPos, true)
            viewPager.postDelayed(this, loopInterval)
        }

    }
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val real = toRealPosition(position)
            getItemAt(position)?.let { item ->
                pageSelectedListener?.invoke(real, item)
            }
        }
    }

    init {
        ViewPagerScroller.setScrollDuration(viewPager, scrollDuration)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // The default result is returned, so touches still reach the pager. The listener only
        // pauses auto-scroll while a finger is down.
        viewPager.getRecyclerView().addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> stopAutoLoop()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoLoop()
                }
                return super.onInterceptTouchEvent(rv, e)
            }
        })
    }

    override fun getItemCount(): Int = virtualCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val binding = LayoutBannerItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = BannerImageHolder(binding)
        // The position is read from the holder when clicked, because holders are reused. With no
        // position (-1), the remainder is -1, getItemAt returns null and nothing is reported.
        binding.root.setOnClickListener(DebouncedClickListener {
            val real = toRealPosition(holder.bindingAdapterPosition)
            getItemAt(holder.bindingAdapterPosition)?.let { item ->
                itemClickListener?.invoke(real, item)
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: BannerImageHolder, position: Int) {
        getItemAt(position)?.let { item ->
            bindImage.invoke(holder.binding.secondImage, item)
        }
    }

    /**
     * Jumps without animation to the page near the middle whose real index is 0. For example,
     * virtualCount 12 with 3 items gives center 6 and page 6, leaving room in both directions. It
     * needs dataSize above 0, since it takes a remainder by dataSize.
     */
    fun recenter() {
        val center = virtualCount / 2
        viewPager.setCurrentItem(center - (center % dataSize), false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<T>?) {
        // Counts are updated before the list is swapped. The current page is not moved here.
        updateCounts(list?.size ?: 0)
        items.clear()
        if (!list.isNullOrEmpty()) items.addAll(list)
        notifyDataSetChanged()
    }

    fun startAutoLoop() {
        // Empty and single-item lists never auto-scroll. Posting puts the first scheduling behind
        // what is already queued on the pager.
        if (dataSize <= 1) return
        viewPager.post { scheduleLoop() }
    }

    private fun scheduleLoop() {
        // Recentering first lets a loop that stopped at an edge start again from the middle.
        if (isAtEdge()) recenter()
        viewPager.removeCallbacks(loopRunnable)
        viewPager.postDelayed(loopRunnable, loopInterval)
    }

    fun stopAutoLoop() {
        viewPager.removeCallbacks(loopRunnable)
    }

    /**
     * Returns -1 at the edge, so the runnable stops instead of going past the last page, or below
     * 0 when direction is not positive.
     */
    private fun computeNextPosition(): Int {
        if (isAtEdge()) {
            return -1
        }

        val current = getCurrentPosition()
        return if (direction > 0) current + 1 else current - 1
    }

    fun getCurrentPosition(): Int = viewPager.currentItem

    fun getCurrentRealPosition(): Int = toRealPosition(viewPager.currentItem)

    fun getOnItemClickListener(): ((position: Int, item: T) -> Unit)? = itemClickListener

    fun getOnPageSelectedListener(): ((position: Int, item: T) -> Unit)? = pageSelectedListener

    fun getDataSize(): Int = dataSize

    fun getItemAt(adapterPosition: Int): T? {
        val real = toRealPosition(adapterPosition)
        return if (real in items.indices) items[real] else null
    }

    private fun isAtEdge(): Boolean {
        val current = getCurrentPosition()
        return (direction > 0 && current >= virtualCount - 1) ||
                (direction <= 0 && current <= 0)
    }

    /**
     * Maps a page to a list index: page 7 with 3 items gives 1. While the list is empty it returns
     * 0.
     */
    fun toRealPosition(adapterPosition: Int): Int {
        return if (dataSize == 0) 0 else adapterPosition % dataSize
    }

    private fun updateCounts(size: Int) {
        dataSize = size
        // Rounds maxTotal down to a multiple of size so every item gets the same number of pages.
        // Int.MAX_VALUE with 3 items gives 2147483646, and an empty list gives 0 pages.
        virtualCount = if (size <= 0) 0 else maxTotal - (maxTotal % size)
    }

    fun setOnItemClickListener(listener: ((position: Int, item: T) -> Unit)?) {
        itemClickListener = listener
    }

    fun setOnPageSelectedListener(listener: ((position: Int, item: T) -> Unit)?) {
        pageSelectedListener = listener
    }

}
