/*
 * Shows a clickable floating badge with gift wall progress. setData hides the view when there is
 * no info or the total is zero or less, and shows it otherwise. It then formats the progress
 * string resource with the lit and total counts and renders it as HTML. A tap anywhere on the view
 * calls onFloatingItemClick, which is read at tap time, so it can be assigned after construction.
 */
package com.melnolia.mate.live.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import app.common.ResourceUtils
import app.scope2.setOnThrottledClickListener
import app.scope2.viewInflater
import com.melnolia.mate.account.GiftWallInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutGiftwallFloatingViewBinding

class GiftWallFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutGiftwallFloatingViewBinding.inflate(viewInflater, this, true)

    var onFloatingItemClick: (() -> Unit)? = null

    init {
        setOnThrottledClickListener {
            onFloatingItemClick?.invoke()
        }
    }

    fun setData(giftWallInfo: GiftWallInfo?) {
        val lightingUp = giftWallInfo?.litCount ?: 0
        val total = giftWallInfo?.totalCount ?: 0
        // Null info counts as 0 lit and 0 total. The text below is still built and set while the
        // view is hidden.
        isVisible = if (giftWallInfo == null || total <= 0) {
            false
        } else { true }
        val text = ResourceUtils.getString(R.string.text_giftwall_progress, lightingUp, total)
        // The formatted string is parsed as HTML, so any markup in the resource is applied rather
        // than shown as text.
        binding.tvGWProgress.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
