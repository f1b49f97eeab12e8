/*
 * Shows a list of image URLs as large images. setData replaces the URLs and redraws everything.
 * getItemCount caps the rows at three. Binding loads the URL at each position into the row's image
 * view, with a placeholder and the XXL size.
 */
package com.melnolia.mate.home.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.HomeVpImgItemBinding

@SuppressLint("NotifyDataSetChanged")
class VpImageAdapter : RecyclerView.Adapter<VpImageAdapter.ImageViewHolder>() {

    private val images = mutableListOf<String>()

    private fun getImage(position: Int): String? {
        return images.getOrNull(position)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val image = getImage(position) ?: return
        holder.viewBinding.image.loadImageSimple(image, R.drawable.icon_placeholder, size = ImageSize.XXL)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = HomeVpImgItemBinding.inflate(parent.viewInflater, parent, false)
        return ImageViewHolder(binding)
    }

    fun setData(list: List<String>?) {
        images.clear()
        list?.let { images.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With five URLs only the first three are shown. The rest stay in images but are never
        // bound.
        return if (images.size <= 3) {
            images.size
        } else {
            3
        }
    }

    class ImageViewHolder(val viewBinding: HomeVpImgItemBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
