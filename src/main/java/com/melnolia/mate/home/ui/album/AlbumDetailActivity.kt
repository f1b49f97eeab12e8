/*
 * Shows one album as a header followed by a three-column grid of its episodes, both in one
 * RecyclerView and loaded through FeedDetailModel. onCreate builds the list before starting the
 * load, because the load's success callback clears exposures through exposureListHelper, which
 * initView assigns. A successful load fills both adapters and hides the state view. A failure
 * shows a toast and an empty state carrying the same message. Scrolling toggles the toolbar title,
 * and the more button opens a report dialog that submits this album's id through the same loader.
 */
package com.melnolia.mate.home.ui.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.channel.R
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.databinding.LayoutAlbumDetailActivityBinding
import com.melnolia.mate.home.helper.ExposureListHelper
import com.melnolia.mate.home.ui.album.adapter.AlbumDetailAdapter
import com.melnolia.mate.home.ui.album.adapter.AlbumEpisodeListItemDecoration
import com.melnolia.mate.home.ui.album.adapter.EpisodeListAdapter
import com.melnolia.mate.home.ui.album.dialog.BottomReportDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.push.PushFilter
import app.push.PushHandler
import app.tracking.PageInfo2
import app.feed2.FeedDetailModel
import app.tracking2.FeedAction
import app.toast.ToastHelper
import app.common.ResourceUtils
import app.scope2.findAdapterAtPosition
import app.click.DebouncedClickListener
import ui.bar.BarSpec
import kotlin.math.abs

@Route(path = "/home/album")
class AlbumDetailActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    override val pageName: String
        get() = "album_detail"

    private val binding by lazy { LayoutAlbumDetailActivityBinding.inflate(layoutInflater) }
    private val loader = FeedDetailModel()

    private val albumDetailAdapter by lazy {
        AlbumDetailAdapter().apply {
            // Opens the profile route for the tapped author, passing this page's name as the
            // source.
            authorClickListener = { info ->
                ARouter.getInstance().build("/me/profile")
                    .withString("userId", info.userId)
                    .withString("page_source", pageName)
                    .navigation()
            }
        }
    }

    private val episodeListAdapter by lazy {
        EpisodeListAdapter(this).apply {
            itemClickCallback = { info, itemPos ->
                if (!info.isPlaying) {
                    StatisticsCenter.trackClickFeeds(itemPos, info.cate, "${info.id}",
                        FeedAction.ViewDetail.action, pageName, authorUserId = info.author?.userId.orEmpty())
                    // A null albumId on the episode is sent as 0.
                    EpisodeDetailActivity.start(this@AlbumDetailActivity, info.albumId ?: 0L, info.id,
                        isForbiddenAnimation = true, viewEventId = itemPos, source = pageName)
                }
            }
        }
    }

    /**
     * Falls back to -1 when the intent or the extra is missing, and that -1 still reaches
     * fetchAlbumDetail and reportTarget.
     */
    private val albumId: Long by lazy { intent?.getLongExtra("albumId", -1) ?: -1 }
    /**
     * Assigned at the end of initView; touching it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var exposureListHelper: ExposureListHelper

    override val barSpec: BarSpec get() = BarSpec(
        ResourceUtils.getColor(R.color.windowBackground),
        ResourceUtils.getColor(R.color.windowBackground),
        BarSpec.BarMode.Dark,
        BarSpec.BarMode.Dark,
        false,
        true
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Must run before loadAlbumDetail so that exposureListHelper and the adapters are attached
        // when results arrive.
        initView()
        loadAlbumDetail()
    }

    private fun loadAlbumDetail() {
        showLoading()
        // On success, old exposures are cleared before new data is bound, so items already exposed
        // can be counted again for this album.
        loader.fetchAlbumDetail(lifecycleScope, albumId, onSuccess = {
            exposureListHelper.clearExposures()
            binding.titleText.text = it.albumInfo.albumName
            albumDetailAdapter.albumInfo = it.albumInfo
            episodeListAdapter.setEpisodes(it.albumEpisodes)
            showState(null)
        }, onError = { _, msg ->
            ToastHelper.showShortToast(msg)
            showError(msg)
        })
    }

    private fun initView() {
        binding.titleText.visibility = View.GONE

        binding.backButton.setOnClickListener(DebouncedClickListener {
            onBackPressed()
        })

        binding.moreButton.setOnClickListener(DebouncedClickListener {
            showReportDialog()
        })

        binding.list.itemAnimator = null
        val layoutManager = GridLayoutManager(binding.root.context, 3).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                init {
                    setSpanIndexCacheEnabled(true)
                    setSpanGroupIndexCacheEnabled(true)
                }

                // Episodes take one column; everything else spans the whole row.
                override fun getSpanSize(position: Int): Int {
                    // Positions that cannot be mapped to an adapter take the full row. For
                    // example, if the header adapter holds one item, position 0 spans 3 columns
                    // and every following episode spans 1, giving rows of three.
                    val target = binding.list.findAdapterAtPosition(position) ?: return spanCount
                    return if (target.first == episodeListAdapter) 1 else spanCount
                }
            }
        }
        binding.list.layoutManager = layoutManager
        binding.list.addItemDecoration(AlbumEpisodeListItemDecoration())

        // Header adapter is added first, so its items come before the episodes and span lookup
        // sees them at the lowest positions.
        val adapter = ConcatAdapter().apply {
            addAdapter(albumDetailAdapter)
            addAdapter(episodeListAdapter)
        }
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTitleVisibility()
            }
        })

        exposureListHelper = ExposureListHelper.create(pageName, recyclerView = binding.list)
    }

    private fun showLoading() {
        showState(SimpleStateView.State.Loading())
    }

    private fun showError(msg: String) {
        showState(SimpleStateView.State.Empty(msg))
    }

    /**
     * A null state means content is ready. In that case the state view is removed and the list is
     * shown. A non-null state makes the list INVISIBLE rather than GONE, so it keeps its layout.
     */
    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.list.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.list.visibility = View.VISIBLE
        }
    }

    private fun showReportDialog() {
        val dialog = BottomReportDialogFragment.show(supportFragmentManager)
        // The report is sent only after the user confirms, with the album id as a string and the
        // fixed type "episodes".
        dialog.confirmAction = {
            loader.reportTarget(lifecycleScope, albumId.toString(), "episodes", onSuccess = {
                ToastHelper.showShortToastRes(R.string.report_notice)
            }, onError = { _, msg ->
                ToastHelper.showShortToast(msg)
            })
        }
    }

    // Shows the title bar text once the album header has scrolled out of view.
    private fun updateTitleVisibility() {
        // Only the first attached child is checked, since the header can only be visible while it
        // is that child.
        val child = binding.list.getChildAt(0)
        if (child == null) {
            binding.titleText.visibility = View.GONE
            return
        }
        val holder = binding.list.getChildViewHolder(child)
        if (holder == null) {
            binding.titleText.visibility = View.GONE
            return
        }
        if (holder is AlbumDetailAdapter.AlbumDetailViewHolder) {
            // The title appears once the header has scrolled past its cover height plus dp_16. For
            // example, a 300 px cover and a 48 px margin show the title when child.top reaches
            // -348.
            val titleHeight = holder.binding.ivCover.height + ResourceUtils.getDimensionPixelSize2(R.dimen.dp_16)
            binding.titleText.visibility = if (abs(child.top) >= titleHeight) View.VISIBLE else View.GONE
        } else {
            // If the first child is anything other than the header, the header is off screen, so
            // the title always shows.
            binding.titleText.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Puts albumId, view_event_id and page_source into the intent; of these, this activity
         * reads only albumId.
         */
        fun start(host: Activity, albumId: Long, view_event_id: String? = null, pageSource: String? = null) {
            Intent(host, AlbumDetailActivity::class.java).run {
                putExtra("albumId", albumId)
                putExtra("view_event_id", view_event_id)
                putExtra("page_source", pageSource)
                host.startActivity(this)
            }
        }
    }
}
