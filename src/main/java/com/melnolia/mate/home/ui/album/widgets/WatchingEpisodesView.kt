/*
 * Shows a horizontal, scrollable row of episode items inside a vertical LinearLayout and passes
 * taps on to an outside listener. Callers supply data through setEpisodes, which replaces the
 * adapter's list and redraws every row, and each row's bind loads the cover, formats the title and
 * sets the progress bar. A tap on a row goes through a debounced listener, which maps the row's
 * current adapter position back to its item and reaches onWatchingEpisodesClickListener through
 * the adapter's onItemClick callback. The listener is read at tap time, so it can be set or
 * changed after the view is built.
 */
package com.melnolia.mate.home.ui.album.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.loadImageSimple
import app.scope2.viewInflater
import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.databinding.LayoutWatchingEpisodesItemViewBinding
import com.melnolia.mate.home.databinding.LayoutWatchingEpisodesViewBinding
import app.click.DebouncedClickListener

class WatchingEpisodesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private class EpisodeViewHolder(val binding: LayoutWatchingEpisodesItemViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the last bound item; bind overwrites it whenever the holder is reused.
         */
        private var item: FeedListResult.EpisodeContent? = null

        fun bind(item: FeedListResult.EpisodeContent) {
            this.item = item
            with(binding) {
                coverImage.loadImageSimple(
                    item.cover?.url, R.drawable.icon_placeholder_shape, ImageSize.L
                )
                titleText.text =
                    ResourceUtils.getString(R.string.text_watching_episodes_desc, item.title)
                progressBar.progress = item.progress
            }
        }
    }

    private class EpisodeAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {

        var onItemClick: ((Int, FeedListResult.EpisodeContent) -> Unit)? = null
        private val items = ArrayList<FeedListResult.EpisodeContent>()

        /**
         * getOrNull returns null for any position outside the list, such as
         * RecyclerView.NO_POSITION (-1) for a holder that is no longer bound, so callers skip the
         * item instead of throwing.
         */
        fun getItem(position: Int): FeedListResult.EpisodeContent? {
            return items.getOrNull(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            val bind =
                LayoutWatchingEpisodesItemViewBinding.inflate(parent.viewInflater, parent, false);
            val holder = EpisodeViewHolder(bind)
            // The listener is attached once per holder and looks up the item only at tap time, so
            // it stays correct after the holder is rebound to another position.
            bind.root.setOnClickListener(DebouncedClickListener {
                val position = holder.bindingAdapterPosition
                getItem(position)?.let { item ->
                    onItemClick?.invoke(position, item)
                }
            })
            return holder
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            getItem(position)?.let {
                holder.bind(it)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun replaceItems(list: List<FeedListResult.EpisodeContent>?) {
            // The adapter keeps its own list, so a null argument leaves the row empty, and later
            // changes to the caller's list are not shown until replaceItems runs again.
            items.clear()
            if (null != list) {
                items.addAll(list)
            }
            // Rebinds every row instead of working out what changed.
            notifyDataSetChanged()
        }
    }

    private var episodes: List<FeedListResult.EpisodeContent>? = null

    private val binding = LayoutWatchingEpisodesViewBinding.inflate(viewInflater, this)
    /**
     * The adapter is created lazily but first touched in init, when it is handed to the
     * RecyclerView, so its click callback is in place before any row exists.
     */
    private val watchingEpisodesAdapter by lazy {
        EpisodeAdapter().apply {
            onItemClick = { index, item ->
                onWatchingEpisodesClickListener?.onEpisodeClick(index, item)
            }
        }
    }

    var onWatchingEpisodesClickListener: OnWatchingEpisodesClickListener? = null

    /**
     * Runs after binding is inflated, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        orientation = VERTICAL
        binding.episodeList.apply {
            layoutManager = LinearLayoutManager(
                context, RecyclerView.HORIZONTAL, false
            )
            // With no item animator, the full refreshes from replaceItems appear at once, without
            // change animations.
            itemAnimator = null;
            adapter = this@WatchingEpisodesView.watchingEpisodesAdapter
        }
    }

    fun setEpisodes(list: List<FeedListResult.EpisodeContent>?) {
        this.episodes = list;
        watchingEpisodesAdapter.replaceItems(list)
    }

    interface OnWatchingEpisodesClickListener {
        /**
         * The method has an empty default body, so an implementation may leave it out, and taps
         * are then ignored.
         */
        fun onEpisodeClick(index: Int, item: FeedListResult.EpisodeContent) {}
    }
}
