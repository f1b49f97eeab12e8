package com.melnolia.mate.home.ui.album.dialog.tab

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.melnolia.mate.home.databinding.LayoutAlbumTabItemViewBinding
import ek.d_2
import extensions.layoutInflater

/**
 * The title is a constructor argument, so this view cannot be inflated from XML, which is why the
 * lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class AlbumTabPagerTitleView(context: Context, val title: String) : FrameLayout(context, null, 0),
    d_2 {
    private val binding: LayoutAlbumTabItemViewBinding =
        LayoutAlbumTabItemViewBinding.inflate(layoutInflater, this, true)

    init {
        binding.tvName.text = title
        binding.tvName.isSelected = false
    }

    /**
     * Selection only changes while the name is visible. A hidden name keeps whatever selected
     * state it last had.
     */
    override fun c(index: Int, totalCount: Int) {
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = true
        }
    }

    override fun a(index: Int, totalCount: Int) {
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = false
        }
    }

    override fun b(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun d(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }
}
