/*
 * Shows an album's episodes as a bottom dialog: a horizontal strip of group tabs above a
 * three-column grid of episodes. `show` adds the fragment with its arguments. `onViewCreated`
 * builds the views and then asks `FeedDetailModel` for the groups and episodes, which fill
 * `tabAdapter` and `episodeAdapter` and switch the state view off. Tab clicks scroll the grid to a
 * group's first episode, and grid scrolling moves the selected tab back in step. The dialog also
 * closes when its host is destroyed, or when a non-playing episode is tapped, which opens that
 * episode's detail screen.
 */
package com.melnolia.mate.home.ui.album.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsato.soda.utils.scrollToOffset
import com.dalsato.soda.utils.smoothScrollToOffset
import com.melnolia.channel.R
import com.melnolia.mate.home.databinding.LayoutAlbumDetailDialogFragmentBinding
import com.melnolia.mate.home.helper.ExposureListHelper
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.home.ui.album.adapter.AlbumEpisodeListItemDecoration
import com.melnolia.mate.home.ui.album.adapter.EpisodeListAdapter
import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.album.AlbumTabAdapter
import app.feed2.EpisodeGroupInfo
import app.feed2.FeedDetailModel
import app.logging.Logger
import app.toast.ToastHelper
import app.common.ResourceUtils
import app.common.ScreenUtils
import app.scope2.setHeight
import app.scope2.viewLifecycleScope
import app.scope2.findAdapterAtPosition
import app.tracking.PageInfo2
import app.tracking2.FeedAction
import player.PlayerManager
import player.isPlayingState
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.click.DebouncedClickListener

class AlbumDetailDialogFragment : AbsBaseDialogFragment(), PageInfo2 {

    companion object {
        /**
         * Stores the arguments under the keys that the `albumId` and `albumName` lazies read back.
         * `commitNowAllowingStateLoss` runs the add synchronously, so the returned fragment is
         * already added, and the add still goes through after the host has saved its state.
         */
        fun show(
            fragmentManager: FragmentManager,
            albumId: Long,
            albumName: String,
            viewEventId: String? = null,
            source: String? = null
        ): AlbumDetailDialogFragment {
            var dialog = AlbumDetailDialogFragment()
            val args = bundleOf(
                "albumId" to albumId, "albumName" to albumName, "view_event_id" to viewEventId,
                "page_source" to source
            )
            dialog.arguments = args
            fragmentManager.beginTransaction().add(dialog, AlbumDetailDialogFragment::class.java.name)
                .commitNowAllowingStateLoss()
            return dialog
        }
    }

    override val pageName: String
        get() = "album_dialog"

    private lateinit var binding: LayoutAlbumDetailDialogFragmentBinding
    private lateinit var exposureHelper : ExposureListHelper

    /**
     * Created on first access in `initView`, which also creates `tabAdapter`. With adjust mode
     * off, tabs keep their own widths and the strip scrolls instead of stretching the tabs to fill
     * it.
     */
    private val navigator: CommonNavigator by lazy {
        CommonNavigator(context).apply {
            isAdjustMode = false
            isFollowTouch = false
            setSkimOver(true)
            isSmoothScroll = true
            setScrollToVisibleOffset(1)
            adapter = tabAdapter
        }
    }

    private val tabAdapter by lazy {
        AlbumTabAdapter().apply {
            // Routes each tab click to `onNavigatorTabViewClick` with the tab's position.
            onTabClickListener = this@AlbumDetailDialogFragment::onNavigatorTabViewClick
        }
    }

    private val episodeAdapter by lazy {
        // Reading `viewLifecycleOwner` throws before `onCreateView`, so this adapter must first be
        // touched after the view exists; `initView` does that when it sets the list adapter.
        EpisodeListAdapter(viewLifecycleOwner).apply {
            itemClickCallback = { item, episodeId ->
                if (!item.isPlaying) {
                    dismissAllowingStateLoss()

                    StatisticsCenter.trackClickFeeds(episodeId, item.cate, "${item.id}", FeedAction.ViewDetail.action,
                        pageName, authorUserId = item.author?.userId ?: "")
                    EpisodeDetailActivity.start(requireActivity(), item.albumId ?: 0, item.id, isForbiddenAnimation = true,
                        viewEventId = episodeId, source = pageName)
                }
            }
        }
    }

    private val albumId by lazy {
        // The -1 applies only when there is no arguments bundle; a bundle without the key gives 0
        // from `getLong`.
        arguments?.getLong("albumId") ?: -1
    }

    private val albumName by lazy {
        arguments?.getString("albumName") ?: ""
    }

    private val loader = FeedDetailModel()

    /**
     * Kept so that `onDetach` can unregister the observer that `onAttach` put on the host
     * lifecycle.
     */
    private var hostLifecycle: Lifecycle? = null
    private var hostObserver: LifecycleEventObserver? = null

    private fun setupStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(Color.TRANSPARENT)
            statusBarDarkFont(false)
            navigationBarColorInt(Color.TRANSPARENT)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
        }.init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Close the dialog together with its host
        if (context is LifecycleOwner) {
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        dismissAllowingStateLoss()
                    }
                }
            }
            hostLifecycle = context.lifecycle
            hostObserver = observer
            context.lifecycle.addObserver(observer)
        }
    }

    override fun onDetach() {
        // Removes the observer when the dialog goes away before its host, so the host's lifecycle
        // no longer holds this fragment.
        hostObserver?.let { hostLifecycle?.removeObserver(it) }
        hostObserver = null
        hostLifecycle = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutAlbumDetailDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views must be set up first, because `loadData` immediately switches the state view
        // and its results go into the adapters attached here.
        initView()
        loadData()
    }

    /**
     * The fetch runs in the view lifecycle scope. On failure the message is shown as a toast and
     * the empty state replaces the loading state; on success `showContent` decides between content
     * and empty.
     */
    private fun loadData() {
        showLoadingState()
        loader.fetchAlbumEpisodeGroupList(viewLifecycleScope, albumId, onSuccess = { groupItems,
            episodeItems ->
                showContent(groupItems, episodeItems)
        }, onError = { code, msg ->
            ToastHelper.showShortToast(msg)
            showEmptyState()
        })
    }

    private fun initView() {
        setupStatusBar()

        binding.tvTitle.text = albumName

        val flContent = binding.flContent
        // Fixes the panel at 64% of the screen height; for example, a 2400 px screen gives
        // int(1536.0) = 1536 px.
        flContent.setHeight((ScreenUtils.getScreenHeight() * 0.64f).toInt())

        binding.ivClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        binding.tabLayout.navigator = navigator
        // Keep the selected tab in sync with the first visible episode
        binding.rcvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // When the list cannot scroll further down, the last tab is selected. The last
                // group may be too short ever to become the first visible item. A -1 from
                // `findTabIndex` leaves the selected tab unchanged.
                if (recyclerView.canScrollVertically(1)) {
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    val tabIndex = tabAdapter.findTabIndex(layoutManager.findFirstVisibleItemPosition())
                    if (tabIndex != -1) {
                        binding.tabLayout.onPageSelected(tabIndex)
                    }
                } else {
                    binding.tabLayout.onPageSelected(tabAdapter.getCount() - 1)
                }
            }
        })

        // Because the bar is full screen and not fitted to system windows, the list pads itself
        // above the navigation bar. When that height reads 0, the 24 dp dimension is used instead.
        var bottomPadding = ImmersionBar.getNavigationBarHeight(requireActivity())
        if (bottomPadding == 0) {
            bottomPadding = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_24)
        }
        binding.rcvList.setPadding(0, ResourceUtils.getDimensionPixelSize2(R.dimen.dp_8), 0, bottomPadding)

        binding.rcvList.itemAnimator = null
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // Episodes take one column, every other item fills the whole row
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions with no adapter found, and items of any adapter other than
                // `episodeAdapter`, span all 3 columns. Episodes take 1 column each, so they sit
                // three to a row.
                val pair = binding.rcvList.findAdapterAtPosition(position) ?: return layoutManager.spanCount
                return if (pair.first == episodeAdapter) {
                    1
                } else {
                    layoutManager.spanCount
                }
            }
        }
        // The caches speed up layout of long lists. `GridLayoutManager` clears them when the
        // adapter's data changes.
        spanSizeLookup.isSpanIndexCacheEnabled = true
        spanSizeLookup.isSpanGroupIndexCacheEnabled = true
        layoutManager.spanSizeLookup = spanSizeLookup
        binding.rcvList.layoutManager = layoutManager
        binding.rcvList.addItemDecoration(AlbumEpisodeListItemDecoration())
        binding.rcvList.adapter = episodeAdapter

        // Created after the adapter and layout manager are attached, so it works on the fully
        // configured list.
        exposureHelper = ExposureListHelper.create(pageName, recyclerView = binding.rcvList)
    }

    private fun onNavigatorTabViewClick(position: Int) {
        // An unknown position is ignored. Otherwise the list scrolls smoothly until the group's
        // `startIndex` item sits at the top with offset 0.
        val groupItem = tabAdapter.getTab(position) ?: return
        binding.rcvList.smoothScrollToOffset(groupItem.startIndex, 0)
    }

    private fun scrollToPlayingEpisode() {
        val playerManager = PlayerManager
        val mediaInfo = playerManager.mediaInfo
        val state = playerManager.state

        // Does nothing unless the player has media and is in a playing state.
        if (mediaInfo == null || !state.isPlayingState) {
            return
        }

        val currEpisodeId = mediaInfo.id
        // Finds the playing episode by id in the adapter's list. If it is absent the list stays
        // put; if found, the list jumps to it without animation.
        val position = episodeAdapter.currentList.indexOfFirst { it.id == currEpisodeId }
        if (position != -1) {
            Logger.e("tag", "scrollToPlayingPosition position=$position")
            binding.rcvList.scrollToOffset(position, 0)
        }
    }

    private fun showContent(
        groupItems: List<EpisodeGroupInfo>,
        episodeItems: List<EpisodeContentInfo>
    ) {
        // Both adapters receive the lists even when they are empty. Content is shown only when
        // both groups and episodes are non-empty.
        tabAdapter.setTabs(groupItems)
        episodeAdapter.setEpisodes(episodeItems)
        if (groupItems.isNotEmpty() && episodeItems.isNotEmpty()) {
            showState(null)
        } else {
            showEmptyState()
        }
        // Posting delays the scroll until after the next layout pass, when the new items can be
        // positioned.
        binding.root.post {
            scrollToPlayingEpisode()
        }
    }

    private fun showEmptyState() {
        showState(SimpleStateView.State.Empty())
    }

    private fun showLoadingState() {
        showState(SimpleStateView.State.Loading())
    }

    /**
     * A null state means "show content". A non-null state shows the state view and hides the list
     * and tabs with `INVISIBLE`, which keeps their layout space instead of collapsing it.
     */
    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.rcvList.visibility = View.INVISIBLE
            binding.tabLayout.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.rcvList.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.VISIBLE
        }
    }
}
