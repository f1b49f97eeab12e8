/*
 * Shows up to three images in a RecyclerView and keeps one of them marked selected. setData
 * replaces the list. Binding loads each image and copies its selected flag onto the row's root
 * view. Clicking an unselected row first reports the position to clickListener, then calls
 * selectPosition to move the mark.
 */
package com.melnolia.mate.home.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.HomeImgItemBinding
import media.gallery.SelectableImage
import app.click.DebouncedClickListener

@SuppressLint("NotifyDataSetChanged")
class ImgAdapter : RecyclerView.Adapter<ImgAdapter.ImageViewHolder>() {

    /**
     * Index of the marked item. It becomes -1 when selectPosition gets an index outside the list,
     * and setData does not reset it.
     */
    var selectedPosition = 0

    private val items = mutableListOf<SelectableImage>()

    var clickListener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        holder.viewBinding.apply {
            imgView.loadImageSimple(item.imgUrl, R.drawable.icon_placeholder, size = ImageSize.S)
            root.isSelected = item.selected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = HomeImgItemBinding.inflate(parent.viewInflater, parent, false)
        val holder = ImageViewHolder(binding)
        holder.viewBinding.root.setOnClickListener(DebouncedClickListener {
            // 处理点击事件
            val position = holder.layoutPosition
            // layoutPosition is -1 while the holder has no position. getItemAt returns null for
            // that, so the click is ignored.
            val item = getItemAt(position) ?: return@DebouncedClickListener
            if (item.selected) {
                return@DebouncedClickListener
            } else {
                clickListener?.invoke(position)
                selectPosition(position)
            }
        })
        return holder
    }

    fun selectPosition(position: Int) {
        // The old item is cleared before the new one is set. For example, with item 0 selected and
        // position 2 clicked, item 0 is cleared and redrawn, then item 2 is set and redrawn,
        // leaving selectedPosition at 2.
        if (selectedPosition in 0..<items.size) {
            items[selectedPosition].selected = false
            notifyItemChanged(selectedPosition)
            selectedPosition = -1
        }
        if (position in 0..<items.size) {
            items[position].selected = true
            notifyItemChanged(position)
            selectedPosition = position
        }

    }

    override fun getItemCount(): Int {
        // No more than three rows are shown, however many items setData receives.
        return if (items.size <= 3) {
            items.size
        } else {
            3
        }
    }

    fun setData(list: List<SelectableImage>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    private fun getItemAt(position: Int): SelectableImage? {
        return if (position < 0 || position >= items.size) {
            null
        } else {
            items[position]
        }
    }

    class ImageViewHolder(val viewBinding: HomeImgItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
