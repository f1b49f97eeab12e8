/*
 * Shows up to three supporter avatars in fixed header slots of an inflated layout.
 * setSupporterUsers first hides and clears all three slots, then shows and loads an avatar for
 * each of the first three users present, so a short or null list leaves the unused slots hidden.
 */
package com.melnolia.mate.live.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.WishUserInfo
import com.melnolia.mate.live.databinding.LayoutUserOverlayViewBinding
import app.image.ImageSize
import app.image.clearImage
import app.image.loadImageSimple
import app.scope2.viewInflater

class UserOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated when the view is constructed, so the header slots exist before any
     * setSupporterUsers call.
     */
    val binding: LayoutUserOverlayViewBinding = LayoutUserOverlayViewBinding.inflate(viewInflater, this)

    /**
     * Resetting every slot before filling keeps a reused view from showing stale avatars from an
     * earlier, longer list.
     */
    fun setSupporterUsers(users: List<WishUserInfo>?) {
        binding.sflHeader1.visibility = View.GONE
        clearImage(binding.rivHeader1)

        binding.sflHeader2.visibility = View.GONE
        clearImage(binding.rivHeader2)

        binding.sflHeader3.visibility = View.GONE
        clearImage(binding.rivHeader3)

        // Indexes past the list end give null, so their slot stays hidden; users after the third
        // are ignored.
        users?.getOrNull(0)?.let {
            binding.sflHeader1.visibility = View.VISIBLE
            binding.rivHeader1.loadImageSimple(
                it.avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.M
            )
        }

        users?.getOrNull(1)?.let {
            binding.sflHeader2.visibility = View.VISIBLE
            binding.rivHeader2.loadImageSimple(
                it.avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.M
            )
        }

        users?.getOrNull(2)?.let {
            binding.sflHeader3.visibility = View.VISIBLE
            binding.rivHeader3.loadImageSimple(
                it.avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.M
            )
        }
    }
}
