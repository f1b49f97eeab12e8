/*
 * Shows a full-screen, swipeable gallery of images passed in the launching intent, starting at a
 * chosen index and closing on a tap. onCreate inflates the layout and then calls setupPager.
 * setupPager registers a page callback that keeps an "n/total" counter current, attaches the
 * adapter, fills it with the intent list and jumps to the start page. The lazy properties read the
 * intent extras only on first use, inside setupPager.
 */
package com.melnolia.mate.home.ui.image

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import ui.bar.BarSpec
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.databinding.LayoutImagePreviewActivityBinding
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import app.common.ResourceUtils

@Route(path = "/home/images")
class ImagePreviewActivity : AbsBaseActivity() {

    private val binding by lazy { LayoutImagePreviewActivityBinding.inflate(layoutInflater) }

    private val adapter by lazy {
        ImagePreviewAdapter().apply {
            // A tap on any page closes the preview; the position and item passed in are ignored.
            onItemSelect = { _, _ ->
                finish()
            }
        }
    }

    private val imageList by lazy {
        // Null when there is no intent or no "imageList" extra; the adapter then shows nothing and
        // the counter total is 0.
        intent?.getParcelableArrayListExtra<UgcMediaInfo>("imageList")
    }

    /**
     * Falls back to 0 when the "position" extra is missing.
     */
    private val initialPosition by lazy { intent?.getIntExtra("position", 0) ?: 0 }

    override val barSpec get() = BarSpec(
        ResourceUtils.getColor(com.melnolia.channel.R.color.transparent),
        ResourceUtils.getColor(com.melnolia.channel.R.color.transparent),
        BarSpec.BarMode.Dark,
        BarSpec.BarMode.Dark,
        true,
        false,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupPager()
    }

    @SuppressLint("SetTextI18n")
    private fun setupPager() {
        binding.viewPager.apply {
            // Registered before setCurrentItem so the jump to the start page reaches the counter;
            // for example, position 2 in a list of five shows "3/5".
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val total = imageList?.size ?: 0
                    binding.tvPosition.text = "${position + 1}/$total"
                }
            })
            // The qualifier is needed because inside apply a bare adapter would be the
            // ViewPager2's own property.
            adapter = this@ImagePreviewActivity.adapter
            this@ImagePreviewActivity.adapter.setData(imageList)
            // Passing false jumps straight to the page without a scroll animation.
            setCurrentItem(initialPosition, false)
        }
    }
}
