/*
 * Lists content cards in a ListAdapter and picks one of three holder layouts from each card's item
 * type: episode, video, or audio as the fallback. DiffCallBack matches cards by id and treats them
 * as unchanged when a fixed set of displayed fields is equal. All holders share
 * ContentCardViewHolder.bind. It picks one of three cover aspect ratios from the cover's width
 * over its height, rewrites the image's constraint ratio to match, and loads the cover at a shared
 * column width. Each bind also sets the click handler, which passes the bound card to
 * onItemClickListener.
 */
package com.melnolia.mate.me.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melnolia.mate.me.R
import com.melnolia.mate.me.model.Card
import app.common.NumberFormatter
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.common.TimeUtils
import app.ext.inflate
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.setOnThrottledClickListener

/**
 * @description : 内容card列表
 **/
class ContentCardAdapter : ListAdapter<Card, ContentCardAdapter.ContentCardViewHolder>(DiffCallBack()) {
    /**
     * The owner sets this. While it is null, clicks do nothing.
     */
    var onItemClickListener: ((item: Card) -> Unit)? = null
    override fun onBindViewHolder(holder: ContentCardViewHolder, position: Int) {
        val item = getItem(position)
        //<editor-fold desc="click">
        holder.itemView.setOnThrottledClickListener {
            onItemClickListener?.invoke(item)
        }
        //</editor-fold>
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCardViewHolder {
        // Any type code other than Episode or Video falls through to the audio layout.
        return if (viewType == Card.ItemType.Episode.code)
            EpisodeCardViewHolder.create(parent)
        else if (viewType == Card.ItemType.Video.code)
            VideoCardViewHolder.create(parent)
        else
            AudioCardViewHolder.create(parent)
    }

    override fun getItemViewType(position: Int): Int {
        return currentList[position].itemType.code
    }

    class DiffCallBack : DiffUtil.ItemCallback<Card>() {
        override fun areContentsTheSame(oldItem: Card, newItem: Card): Boolean {
            // Only these fields count, so a change to any other Card field does not cause a
            // rebind.
            return oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.playCount == newItem.playCount && oldItem.ugcType == newItem.ugcType && oldItem.cover == newItem.cover && oldItem.episodesCount == newItem.episodesCount && oldItem.duration == newItem.duration && oldItem.workType == newItem.workType
        }

        override fun areItemsTheSame(oldItem: Card, newItem: Card): Boolean {
            return oldItem.id == newItem.id
        }
    }

    open class ContentCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are nullable because findViewById returns null when a card layout lacks that
         * id. Each missing view is skipped in bind.
         */
        val cover: ImageView? = itemView.findViewById(R.id.iv)
        val title: TextView? = itemView.findViewById(R.id.tvTitle)
        val count: TextView? = itemView.findViewById(R.id.tvCount)
        val duration: TextView? = itemView.findViewById(R.id.tvDuration)

        @CallSuper
        open fun bind(item: Card) {
            title?.text = item.title
            // The cast requires every card layout's root to be a ConstraintLayout; otherwise it
            // throws.
            val constraintLayout = itemView as ConstraintLayout
            // A missing cover, width or height counts as 1 for that part. For example, a 1200x900
            // cover gives 1.333, and a missing cover gives 1.0.
            val cardRatio = (item.cover?.width?.toFloat() ?: 1f) / (item.cover?.height ?: 1)
            var h = 0

            // A ratio of 1.33 or more is wide, a ratio above 0.75 and below 1.33 is square, and
            // 0.75 or less is tall. For example, 800x800 gives 1.0, so the cover is square with h
            // = imageWidth, and 600x1000 gives 0.6, so it is tall with h = imageWidth / 0.75.
            when {
                cardRatio >= ContentCardViewHolder.RATIO_WIDE -> {
                    ConstraintSet().apply {
                        // With forceId off, clone accepts children that have no id instead of
                        // throwing.
                        isForceId = false
                        clone(constraintLayout)
                        setDimensionRatio(R.id.iv, ContentCardViewHolder.RATIO_WIDE.toString())
                        applyTo(constraintLayout)
                    }
                    // The height follows the chosen ratio so the loaded image matches the cell.
                    // For example, an imageWidth of 500 gives h = 375.
                    h = (imageWidth / ContentCardViewHolder.RATIO_WIDE).toInt()
                }
                //小于等于0.75都按照比例0.75
                !(cardRatio <= ContentCardViewHolder.RATIO_TALL) -> {
                    ConstraintSet().apply {
                        isForceId = false
                        clone(constraintLayout)
                        setDimensionRatio(R.id.iv, ContentCardViewHolder.RATIO_SQUARE.toString())
                        applyTo(constraintLayout)
                    }
                    h = imageWidth
                }
                else -> {
                    h = (imageWidth / ContentCardViewHolder.RATIO_TALL).toInt()
                    ConstraintSet().apply {
                        isForceId = false
                        clone(constraintLayout)
                        setDimensionRatio(R.id.iv, ContentCardViewHolder.RATIO_TALL.toString())
                        applyTo(constraintLayout)
                    }
                }
            }
            cover?.loadImageSimple(
                item.cover?.url,
                R.drawable.icon_placeholder,
                ImageSize.L,
                centerCrop = true,
                width = imageWidth,
                height = h,
            )
            count?.text = NumberFormatter.formatCount(item.playCount)
            // A null duration is shown as zero seconds.
            val du = TimeUtils.formatSecondsLongClock(item.duration ?: 0L)
            duration?.text = du
        }

        /**
         * The ratio thresholds and the column width are shared by all card holders. imageWidth is
         * lazy, so it is measured once on first use and then reused.
         */
        companion object {
            const val RATIO_WIDE = 1.33
            const val RATIO_SQUARE = 1f
            const val RATIO_TALL = 0.75

            // 图片宽度：(屏幕宽度 - dp_47) / 2
            val imageWidth: Int by lazy {
                ((ScreenUtils.getScreenWidth() - ResourceUtils.getDimension(R.dimen.dp_47)) * 0.5f).toInt()
            }
        }
    }

    class EpisodeCardViewHolder(itemView: View) : ContentCardViewHolder(itemView) {
        val episodeCount: TextView? = itemView.findViewById(R.id.tv_episode_count)
        override fun bind(item: Card) {
            super.bind(item)
            // A null episode count is shown as 0.
            episodeCount?.text = ResourceUtils.getString(R.string.text_episodes_count, item.episodesCount ?: 0)
        }

        companion object {
            fun create(parent: ViewGroup): EpisodeCardViewHolder {
                val view = parent.context.inflate(R.layout.item_content_episode_card, parent)
                return EpisodeCardViewHolder(view)
            }
        }
    }

    class VideoCardViewHolder(itemView: View) : ContentCardViewHolder(itemView) {
        override fun bind(item: Card) {
            super.bind(item)
        }

        companion object {
            fun create(parent: ViewGroup): VideoCardViewHolder {
                val view = parent.context.inflate(R.layout.item_content_video_card, parent)
                return VideoCardViewHolder(view)
            }
        }
    }

    /**
     * The audio holder adds nothing to the base bind, which sets the title, cover, count and
     * duration.
     */
    class AudioCardViewHolder(itemView: View) : ContentCardViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): AudioCardViewHolder {
                val view = parent.context.inflate(R.layout.item_content_audio_card, parent)
                return AudioCardViewHolder(view)
            }
        }
    }
}
