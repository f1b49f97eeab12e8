package com.melnolia.mate.home.ui.album.dialog.tab

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.melnolia.mate.home.databinding.LayoutAlbumTabItemViewBinding
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.scope2.viewInflater

/**
 * The title is a constructor argument, so this view cannot be inflated from XML, which is why the
 * lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class AlbumTabPagerTitleView(context: Context, val title: String) : FrameLayout(context, null, 0),
    IPagerTitleView {
    private val binding: LayoutAlbumTabItemViewBinding =
        LayoutAlbumTabItemViewBinding.inflate(viewInflater, this, true)

    init {
        binding.tvName.text = title
        binding.tvName.isSelected = false
    }

    /**
     * Selection only changes while the name is visible. A hidden name keeps whatever selected
     * state it last had.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = true
        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        if (binding.tvName.visibility == View.VISIBLE) {
            binding.tvName.isSelected = false
        }
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }
}
