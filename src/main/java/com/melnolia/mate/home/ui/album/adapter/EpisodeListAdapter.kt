/*
 * Shows a list of episodes, each with a cover and title, and marks the episode the shared
 * PlayerManager is playing with a cover shadow and an SVGA animation. Player events arrive through
 * the listener, which is added on ON_CREATE and removed on ON_DESTROY of the owner. Each event,
 * and each full data change, leads to updateCurrentPlayEpisode. That method moves the isPlaying
 * flag among the stored episodes and sends payload notifications. These notifications rebind only
 * the play indicator.
 */
package com.melnolia.mate.home.ui.album.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.anim.playSvgaOnLifecycle
import app.click.DebouncedClickListener
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutEpisodeListItemViewBinding
import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import app.feed.ViewFeedBean
import app.image.ImageSize
import app.image.loadImageSimple
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import player.PlayerEventListener
import player.PlayerManager
import player.PlayerState
import player.VideoPlayer
import player.isPlayingState
import player.isStopState
import app.service.ServiceProvider
import app.scope2.viewInflater

// 剧集列表 - adapter
class EpisodeListAdapter(
    val lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<EpisodeListAdapter.EpisodeListItemViewHolder>(), LifecycleEventObserver, PlayerEventListener {

    /**
     * Receives the clicked episode and the exposure id read from the row's view tag, which is null
     * when the tag is missing or not a String.
     */
    var itemClickCallback: ((episode: EpisodeContentInfo, exposureEventId: String?) -> Unit)? = null

    /**
     * Holds the episodes whose isPlaying flags this adapter changes in place;
     * updateCurrentPlayEpisode keeps at most one of them flagged when it sets a new one.
     */
    private val episodes = mutableListOf<EpisodeContentInfo>()

    // adapter data 数据观察器
    private val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        // Called after notifyDataSetChanged from setEpisodes, not for the payload item
        // notifications, so a newly set list gets the playing episode re-flagged without looping
        // back here.
        override fun onChanged() {
            val playerManager = PlayerManager
            val playerState = playerManager.state
            val mediaInfo = playerManager.mediaInfo

            if (mediaInfo != null && playerState.isPlayingState) {
                // 聚焦当前所播剧集
                updateCurrentPlayEpisode(
                    episodeId = mediaInfo.id,
                    isPlaying = true,
                )
            }
        }
    }

    init {
        // An observer added after the owner is already created still gets ON_CREATE replayed, so
        // the player listener is registered in either case.
        lifecycleOwner.lifecycle.addObserver(this)
        registerAdapterDataObserver(adapterDataObserver)
    }

    /**
     * Any index outside the list, including the -1 from a failed indexOfFirst or NO_POSITION,
     * yields null instead of throwing.
     */
    fun getEpisodeAt(position: Int) = if (position in episodes.indices) episodes[position] else null

    override fun onBindViewHolder(holder: EpisodeListItemViewHolder, position: Int) {
        val episode = getEpisodeAt(position) ?: return
        // Kept so getService can describe the row's current episode.
        holder.episode = episode

        val binding = holder.binding
        binding.apply {
            ivCover.loadImageSimple(
                url = episode.cover.url,
                placeholder = R.drawable.icon_placeholder,
                size = ImageSize.L,
            )

            tvTitle.text = episode.title
        }

        // A full bind also sets the indicator, so a recycled row never keeps the animation of its
        // previous episode.
        updatePlayState(holder, episode.isPlaying)
    }

    override fun onBindViewHolder(holder: EpisodeListItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Takes the partial path only when a first payload exists and the position is valid; e.g.
        // notifyItemChanged(3, key) updates just row 3's indicator, while an empty payload list
        // falls back to a full bind.
        if (payloads.getOrNull(0)?.let { getEpisodeAt(position) } != null) {
            when (payloads[0]) {
                PLAYER_STATE_PAYLOAD_KEY -> {
                    val episode = getEpisodeAt(position)
                    updatePlayState(holder, episode?.isPlaying ?: return)
                }

                else -> Unit
            }
        } else {
            this.onBindViewHolder(holder, position)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                PlayerManager.addEventListener(this)
            }

            Lifecycle.Event.ON_DESTROY -> {
                PlayerManager.removeEventListener(this)
                // Removes itself as well, so the finished lifecycle sends no more events and the
                // player no longer holds this adapter.
                source.lifecycle.removeObserver(this)
            }

            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeListItemViewHolder {
        val binding = LayoutEpisodeListItemViewBinding.inflate(parent.viewInflater, parent, false)
        val holder = EpisodeListItemViewHolder(binding)

        // 设置点击事件回调
        binding.root.setOnClickListener(DebouncedClickListener {
            // Read at click time, not at creation, because the holder is reused for other
            // positions; a holder that is not bound gives -1 and the click is ignored.
            val position = holder.bindingAdapterPosition
            val exposureEventId = binding.root.getTag(R.id.key_exposure_event_id) as? String
            getEpisodeAt(position)?.let { episode ->
                itemClickCallback?.invoke(episode, exposureEventId)
            }
        })

        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEpisodes(episodes: List<EpisodeContentInfo>?) {
        // A null list just empties the adapter; the caller's list is copied, not kept.
        this.episodes.clear()
        if (episodes != null) {
            this.episodes.addAll(episodes)
        }
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = episodes.size

    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        val mediaInfo = player.mediaInfo

        // Only playing and stopped states change the flags; other states, or a player without
        // media, leave the list unchanged.
        if (mediaInfo != null && state.isPlayingState) {
            // 聚焦当前所播剧集
            this.updateCurrentPlayEpisode(
                episodeId = mediaInfo.id,
                isPlaying = true,
            )
        } else if (mediaInfo != null && state.isStopState) {
            // 当前剧集播放停止
            this.updateCurrentPlayEpisode(
                episodeId = mediaInfo.id,
                isPlaying = false,
            )
        }
    }

    /**
     * Shows or hides the shadow and the animation together, stopping the animation before hiding
     * it.
     */
    private fun updatePlayState(holder: EpisodeListItemViewHolder, isPlaying: Boolean) {
        val binding = holder.binding
        if (isPlaying) {
            binding.coverShadow.visibility = View.VISIBLE

            binding.svgaPlay.visibility = View.VISIBLE
            binding.svgaPlay.playSvgaOnLifecycle(lifecycleOwner, "svga/live_white.svga", true)
        } else {
            binding.coverShadow.visibility = View.GONE

            binding.svgaPlay.stopAnimation(true)
            binding.svgaPlay.visibility = View.GONE
        }
    }

    /**
     * Returns a copy, so callers cannot change the adapter's list or see later changes.
     */
    val currentList: List<EpisodeContentInfo>
        get() = this.episodes.toList()

    // 更新当前播放剧集的选中状态
    private fun updateCurrentPlayEpisode(episodeId: Long, isPlaying: Boolean) {
        // Runs in the owner's lifecycleScope, so pending updates are cancelled on destroy. Each
        // index is searched on the main thread, where setEpisodes changes the list, so a search
        // never sees the list half refilled and its index still fits the list it is used on.
        lifecycleOwner.lifecycleScope.launch {

            if (!isPlaying) {
                // 播放结束： 将选中的剧集状态取消
                val position = withContext(Dispatchers.Main.immediate) {
                    episodes.indexOfFirst { it.id == episodeId }
                }
                getEpisodeAt(position)?.let {
                    // Notifies only when the flag actually changes, which avoids redundant rebinds
                    // when the stop event repeats.
                    if (it.isPlaying) {
                        it.isPlaying = false
                        this@EpisodeListAdapter.notifyItemChanged(position, PLAYER_STATE_PAYLOAD_KEY)
                    }
                }
            } else {
                // 播放开始：将原播放项&&现在播放项变更，通知渲染
                val oldPlayIndex = withContext(Dispatchers.Main.immediate) {
                    episodes.indexOfFirst { it.isPlaying }
                }

                val currentPlayIndex = withContext(Dispatchers.Main.immediate) {
                    episodes.indexOfFirst { it.id == episodeId }
                }

                // E.g. old 2, current 5: row 2 is cleared and row 5 set, two notifications; if the
                // episode is absent, current is -1 and only the old row is cleared; equal indices
                // mean nothing changes.
                if (oldPlayIndex != currentPlayIndex) {
                    // 聚焦索引不一致
                    getEpisodeAt(oldPlayIndex)?.let {
                        it.isPlaying = false
                        this@EpisodeListAdapter.notifyItemChanged(oldPlayIndex, PLAYER_STATE_PAYLOAD_KEY)
                    }
                    getEpisodeAt(currentPlayIndex)?.let {
                        it.isPlaying = true
                        this@EpisodeListAdapter.notifyItemChanged(currentPlayIndex, PLAYER_STATE_PAYLOAD_KEY)
                    }
                }
            }
        }
    }

    companion object {
        // 播放状态更新 payload key
        private const val PLAYER_STATE_PAYLOAD_KEY = "player_state_payload"
    }

    /**
     * Supplies a ViewFeedBean for the bound episode, or null before the first bind; a missing
     * author becomes an empty user id.
     */
    class EpisodeListItemViewHolder(val binding: LayoutEpisodeListItemViewBinding) : RecyclerView.ViewHolder(binding.root), ServiceProvider {
        var episode: EpisodeContentInfo? = null

        override fun getService(): ViewFeedBean? {
            return episode?.run {
                ViewFeedBean(
                    cate = cate,
                    targetId = id.toString(),
                    authorUserId = author?.userId ?: "",
                )
            }
        }
    }
}
