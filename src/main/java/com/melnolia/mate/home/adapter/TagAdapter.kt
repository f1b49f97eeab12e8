/*
 * Lists tags. Each row shows the tag's name in the current region's language and up to two of its
 * child tags joined by "、". setData replaces the list and redraws all rows. Binding picks texts by
 * RegionInfo.regionCode and falls back to the en_US text for any region not listed.
 */
package com.melnolia.mate.home.adapter

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.RegionInfo
import app.scope2.viewInflater
import com.melnolia.mate.home.databinding.HomeTagItemBinding
import com.melnolia.mate.home.users.AnchorsData.Vo.MateTag

@SuppressLint("NotifyDataSetChanged")
class TagAdapter : RecyclerView.Adapter<TagAdapter.ImageViewHolder>() {

    private val tags = mutableListOf<MateTag>()

    private fun getTag(position: Int): MateTag? {
        return tags.getOrNull(position)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val tag = getTag(position) ?: return

        val sb = SpannableStringBuilder()

        val iso = RegionInfo.regionCode
        // Null when tagI18N or the chosen language entry is missing, in which case the label gets
        // null.
        val tagText = when (iso) {
            "zh_CN" -> tag.tagI18N?.zhCN
            "zh_TW" -> tag.tagI18N?.zhTW
            "en_US" -> tag.tagI18N?.enUS
            else -> tag.tagI18N?.enUS
        }
        // Children whose chosen text is null are dropped before take(2). For example, children
        // with texts [null, "A", "B", "C"] produce "A、B".
        tag.childMateTagVos?.mapNotNull {
            when (RegionInfo.regionCode) {
                "zh_CN" -> it?.tagI18N?.zhCN
                "zh_TW" -> it?.tagI18N?.zhTW
                "en_US" -> it?.tagI18N?.enUS
                else -> it?.tagI18N?.enUS
            }
        }?.take(2)?.forEachIndexed { index, it ->
            if (index == 0) sb.append(it) else sb.append("、$it")
        }
        holder.viewBinding.apply {
            this.tagText.text = tagText
            characterText.text = sb
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = HomeTagItemBinding.inflate(parent.viewInflater, parent, false)
        return ImageViewHolder(binding)
    }

    fun setData(list: List<MateTag>?) {
        tags.clear()
        list?.let { tags.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tags.size
    }

    class ImageViewHolder(val viewBinding: HomeTagItemBinding) : RecyclerView.ViewHolder(viewBinding.root)
}
