/*
 * Shows a user's profile screen: a cover-image banner, name, online status and tags, a voice intro
 * player, follow buttons, live and chat entry points, and a bottom pager of tabs. onCreate wires
 * listeners and LiveData observers, then gives ProfileViewModel the target id from the intent and
 * asks it to load, so all later UI updates arrive through the view model's LiveData. Voice
 * playback uses the shared PlayerManager: playerListener records the last active player state in
 * playerState, and togglePlayVoice, onPause and finish read that field to decide whether to start,
 * pause, resume or reset the player. An app bar offset listener fades in the title and toolbar as
 * the nickname scrolls away, and shows the small follow button once the large one has left the
 * screen.
 */
package com.melnolia.mate.me.ui

import app.account.AppViewModel
import app.account.UserManager
import app.account.UserStatus
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import ui.bar.BarSpec
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zendelio.indicator.bindWith
import com.melnolia.mate.account.CoverImage
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.live.dialog.ReportDialogFragment
import com.melnolia.mate.me.R
import com.melnolia.mate.me.adapter.BottomVpAdapter
import com.melnolia.mate.me.databinding.ActivityProfileBinding
import com.melnolia.mate.me.viewmodel.ProfileViewModel
import com.melnolia.mate.ui.widget.banner.BannerAdapter
import com.google.android.material.appbar.AppBarLayout
import com.belvabex.fizz.media.MediaInfo
import app.common.ScreenUtils
import app.model.CoverItem
import app.model.enums.Gender
import app.ext.dpToPx
import app.scope2.setGone
import app.scope2.setHeight
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.follow.FollowState
import app.image.loadImageSimple
import app.audio.LiveCore
import app.logging.Logger
import navigator.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import player.MediaType
import player.PlayerEventListener
import player.PlayerManager
import player.PlayerState
import player.VideoPlayer
import player.isPlayingState
import app.push.PushFilter
import app.push.PushHandler
import app.tracking2.PageSource
import app.anim.playSvgaOnLifecycle
import app.tags.TabType
import app.toast.ToastHelper
import app.tracking.PageInfo2
import kotlin.math.absoluteValue

/**
 * Opened through ARouter at this path; the profile to show comes from the "userId" intent extra.
 */
@Route(path = "/me/profile")
class ProfileActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    /**
     * Holds the loaded user, cover images, follow state and the target id.
     */
    private val viewModel by viewModels<ProfileViewModel>()

    /**
     * Created on first access, which lets barSpec and the banner adapter reach views before or
     * after setContentView.
     */
    private val binding by lazy {
        ActivityProfileBinding.inflate(layoutInflater)
    }

    /**
     * A single navigator, reconfigured by setCoverImages each time a new cover list arrives.
     */
    private val indicatorAdapter by lazy { CircleNavigator(this) }

    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }

    /**
     * Each cover is center-cropped and requested at screenWidth by screenWidth, so covers load as
     * squares.
     */
    private val bannerAdapter by lazy {
        BannerAdapter<CoverItem>(
            binding.picViewpager,
            bindImage = { iv, item ->
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                iv.loadImageSimple(item.image, width = screenWidth, height = screenWidth)
            }
        )
    }

    /**
     * The same list goes to BottomVpAdapter and TabNavigatorAdapter, so each page lines up with
     * its tab title.
     */
    private val tabs by lazy { listOf(TabType.Moment, TabType.Medias) }

    /**
     * Becomes an empty string when the intent or the extra is missing, and is passed on unchanged.
     */
    private val userId: String
        get() = intent?.getStringExtra("userId") ?: ""

    /**
     * Null means this page has no playback in progress. It is non-null only between an active
     * player state and a reset.
     */
    private var playerState :PlayerState? =null
    /**
     * Keeps repeated playing states from restarting the icon change and the wave animation.
     */
    private var isVoicePlaying = false
    private val playerListener = object : PlayerEventListener {
        override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
            super.onStateChanged(player, state)
            // Default, Stopped, Released and Error map to null, so the next tap in togglePlayVoice
            // starts playback again instead of calling resume. For example, after Error a tap
            // resets the player and plays from the start.
            playerState = state.takeIf { it!=PlayerState.Default && it!=PlayerState.Stopped && it!=PlayerState.Released && it!=PlayerState.Error  }
            if (state.isPlayingState) {
                // The play icon is set and the wave animation is looped only on the first playing
                // state.
                if (!isVoicePlaying){
                    isVoicePlaying = true
                    binding.ivPlayStatus.setImageResource(R.drawable.me_ic_play)
                    binding.svgaVoiceWave.setImageResource(R.drawable.ph_voice_wave)
                    binding.svgaVoiceWave.playSvgaOnLifecycle(this@ProfileActivity,"svga/voice_wave.svga", true)
                }
            } else {
                // Every non-playing state, paused included, shows the pause icon and stops the
                // wave.
                isVoicePlaying = false
                binding.ivPlayStatus.setImageResource(R.drawable.me_ic_pause)
                binding.svgaVoiceWave.stopAnimation(true)
                binding.svgaVoiceWave.setImageResource(R.drawable.ph_voice_wave)
            }
        }
    }

    /**
     * The same name is sent as page_source when chat is opened from this page.
     */
    override val pageName: String get() = "personal_detail"

    /**
     * Content draws behind the system bars, with statusBarView acting as the status-bar view. The
     * app bar listener later drives its alpha.
     */
    override val barSpec: BarSpec get() {
        return BarSpec(
            0,
            0,
            statusBarMode = BarSpec.BarMode.Dark,
            navigationBarMode = BarSpec.BarMode.Dark,
            fitsSystemWindows = false,
            statusBarView = binding.statusBarView
        )
    }

    /**
     * This page's listener is always removed on exit. The player is reset only if the listener saw
     * an active state.
     */
    override fun finish() {
        PlayerManager.removeEventListener(playerListener)
        if (playerState!=null){
            PlayerManager.run {
                this.reset()
            }
            // Cleared so that a second finish call does not reset the player again.
            playerState = null
        }
        super.finish()
    }

    /**
     * A null state means the follow result carries only a message, which is toasted when not
     * blank. Once the user is followed, both buttons are hidden. Otherwise each button shows only
     * when isHost is true. The app bar listener also changes tvFollow's visibility.
     */
    private fun updateFollowState(it: FollowState) {
        if (it.state != null) {
            if (it.isFollow) {
                binding.tvFollow.isVisible = false
                binding.tvBigFollow.isVisible = false
            } else {
                binding.tvFollow.isVisible = isHost()
                binding.tvBigFollow.isVisible = isHost()
            }
        } else if (!it.message.isNullOrBlank()) {
            ToastHelper.showShortToast(it.message)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun observeViewModel() {
        viewModel.userInfoLiveData.observe(this) { user ->
            if (user != null) {
                binding.tvTitle.text = user.nickNameEx
                binding.tvNickName.text = user.nickNameEx
                val showLive = user.isLive
                if (showLive) {
                    binding.ivLiveAvatar.loadImageSimple(user.avatarUrl)
                    binding.lottieLiving.startAnimation()
                }
                // Busy and Offline are matched explicitly, and any other status is shown as
                // online. Offline hides the icon, the text and the dot.
                when (user.lineStatus) {
                    UserStatus.Busy.status -> {
                        binding.ivOnlineStatus.isVisible = true
                        binding.tvOnlineStatus.isVisible = true
                        binding.dot.isVisible = true
                        binding.ivOnlineStatus.setImageResource(R.drawable.dot_busy)
                        binding.tvOnlineStatus.setText(R.string.busy)
                    }
                    UserStatus.Offline.status -> {
                        binding.ivOnlineStatus.isVisible = false
                        binding.tvOnlineStatus.isVisible = false
                        binding.dot.isVisible = false
                        binding.ivOnlineStatus.setImageResource(R.drawable.dot_offline)
                        binding.tvOnlineStatus.setText(R.string.offline)
                    }
                    else->{
                        binding.ivOnlineStatus.isVisible = true
                        binding.tvOnlineStatus.isVisible = true
                        binding.dot.isVisible = true
                        binding.ivOnlineStatus.setImageResource(R.drawable.dot_online)
                        binding.tvOnlineStatus.setText(R.string.online)
                    }
                }

                val showChat = viewModel.canInteractWithTarget()
                Logger.e("showChat","showLive=$showLive showChat=$showChat")
                //如果是自己的状态,都不显示
                if (viewModel.isSelfProfile()) {
                    binding.llLive.setGone()
                    binding.llChat.setGone()
                } else if (showLive && showChat) {
                    binding.llBottom.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    binding.llLive.setVisible()
                    binding.llChat.setVisible()
                    binding.space.setVisible()
                } else if (!showLive && !showChat) {
                    binding.llLive.setGone()
                    binding.llChat.setGone()
                } else {
                    binding.space.setGone()
                    binding.llBottom.updateLayoutParams<ViewGroup.LayoutParams> {
                        this.width = 272f.dpToPx().toInt()
                        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    if (showLive) {
                        binding.llLive.setVisible()
                        binding.llChat.setGone()
                    }
                    if (showChat) {
                        binding.llLive.setGone()
                        binding.llChat.setVisible()
                    }
                }

                binding.tvFans.text = getString(R.string.fans, "${user.fansTotal}")

                // A blank voice URL hides the whole play row. A duration is shown only when
                // positive: 15 shows "15s", and null is treated as 0, which hides the label.
                val voiceUrl = user.homeVoiceUrl
                if (voiceUrl.isNullOrBlank()){
                    binding.llPlay.setGone()
                }else{
                    val voiceTimeSize = user.homeVoiceTimeSize?:0L
                    if (voiceTimeSize>0){
                        binding.tvTime.setVisible()
                        binding.tvTime.text = "${voiceTimeSize}s"
                    }else{
                        binding.tvTime.setGone()
                    }
                    binding.svgaVoiceWave.setImageResource(R.drawable.ph_voice_wave)
                    binding.llPlay.setVisible()
                }
                // The seventh argument is true only when this user is the configured
                // customer-service account.
                binding.specialTagView.setUserInfo(false,
                    user.accountId,
                    user.selfSpecialEffectsVO,
                    true,
                    user.gender ?: Gender.Unknown,
                    user.age,
                    user.userId == AppViewModel.config?.customerServiceUserId,
                    true
                )
                binding.userTagView.setData(user.allMateChildTags)
                // Plays the home decoration effect, or stops it when there is none.
                loadEffect(user.selfSpecialEffectsVO?.homeDecoration)
            }
        }

        viewModel.coverImagesLiveData.observe(this) { images ->
            setCoverImages(images)
        }

        viewModel.followStateLiveData.observe(this) {
            Logger.e("followStateLive", "$it")
            updateFollowState(it)
        }
    }

    /**
     * Sizes the effect view to the effect's aspect ratio at full screen width. For example, a
     * 750×1334 effect gives a ratio of about 0.562, so on a 1080px screen the view height becomes
     * 1921px.
     */
    private fun loadEffect(url:String?){
        if (url.isNullOrBlank()){
            binding.ivEffect.stopAnimation(true)
        }else{
            val view = binding.ivEffect
            view.playSvgaOnLifecycle(this,url){
                val ratio = it.videoSize.width.toInt().toFloat()/it.videoSize.height.toInt()
                val height = (ScreenUtils.getScreenWidth()/ratio).toInt()
                view.setHeight(height)
            }
        }
    }

    /**
     * Auto-looping starts whatever the count. With two or more images the indicator gets one
     * circle per image, a tap on a circle jumps to that page, and swiping is enabled. With zero or
     * one image the indicator is hidden and swiping is turned off.
     */
    private fun setCoverImages(images: List<CoverImage>) {
        val data = images.map { CoverItem(it.imageUrl) }
        bannerAdapter.setItems(data)
        bannerAdapter.startAutoLoop()
        //更新指示器
        if (images.size > 1) {
            indicatorAdapter.circleCount = images.size
            indicatorAdapter.setCircleColor(ContextCompat.getColor(this, R.color.white_60))
            indicatorAdapter.setCircleClickListener { index ->
                binding.picViewpager.currentItem = index
            }
            binding.pictureIndicator.navigator = indicatorAdapter
            binding.picViewpager.bindWith(binding.pictureIndicator)
            binding.pictureIndicator.setVisible()
            binding.picViewpager.isUserInputEnabled = true
        } else {
            binding.pictureIndicator.setGone()
            binding.picViewpager.isUserInputEnabled = false
        }
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnThrottledClickListener {
            finish()
        }

        // The report dialog opens only once a target id is set.
        binding.ivMore.setOnThrottledClickListener {
            viewModel.targetUserId?.let{
                ReportDialogFragment.newInstance(supportFragmentManager, it)
            }
        }

        binding.tvFollow.setOnThrottledClickListener {
            viewModel.targetUserId?.let { userId ->
                val newState = if (!binding.tvFollow.isSelected) 1 else 0
                viewModel.setFollowState(newState, userId)
            }
        }

        binding.tvBigFollow.setOnThrottledClickListener {
            viewModel.targetUserId?.let { userId ->
                val newState = if (!binding.tvFollow.isSelected) 1 else 0
                viewModel.setFollowState(newState, userId)
            }
        }

        binding.llPlay.setOnThrottledClickListener {
            togglePlayVoice()
        }

        // The fade runs from 10dp above the nickname's top to its bottom. For example, with top
        // 400, 10dp = 30px, bottom 460 and toolbar 150, an offset of -260 gives currentOffset 410
        // and alpha (410-370)/90 ≈ 0.44.
        binding.appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            val toolbarHeight = binding.toolbar.height
            val nickNameTop = binding.tvNickName.top
            val offsetTop = nickNameTop - 10f.dpToPx()
            val nickNameBottom = binding.tvNickName.bottom
            val currentOffset = offset.absoluteValue + toolbarHeight
            if (currentOffset < offsetTop) {
                binding.statusBarView.alpha = 0f
                binding.tvTitle.alpha = 0f
            } else if (currentOffset > nickNameBottom) {
                binding.statusBarView.alpha = 1f
                binding.tvTitle.alpha = 1f
            } else {
                val alpha = (currentOffset - offsetTop).toFloat() / (nickNameBottom - offsetTop)
                binding.statusBarView.alpha = alpha
                binding.tvTitle.alpha = alpha
            }
            // mutate keeps this alpha change off other users of the same drawable state. The
            // toolbar background follows the status bar alpha on a 0 to 255 scale.
            binding.toolbar.background.mutate().alpha = (binding.statusBarView.alpha * 255).toInt()
            // Below 1 means the big follow button has scrolled under the toolbar. The small button
            // then appears, but only on another user's profile, only when follow state is unknown
            // or not followed, and only for hosts.
            val diffOffset =
                binding.topBg.height - binding.toolbar.height + binding.tvBigFollow.bottom - offset.absoluteValue
            if (diffOffset < 1) {
                if (!viewModel.isSelfProfile()) {
                    val followState = viewModel.followStateLiveData.value
                    if (followState !=null){
                        if (!followState.isFollow){
                            binding.tvFollow.isVisible = isHost()
                        }
                    }else{
                        binding.tvFollow.isVisible = isHost()
                    }
                }
            } else {
                binding.tvFollow.isVisible = false
            }
        })

        // The adapters are attached here, so bindClickListeners must run before any LiveData
        // delivers cover images.
        binding.picViewpager.adapter = bannerAdapter
        binding.bottomVp.adapter = BottomVpAdapter(this, tabs, userId)
        binding.tabIndicator.navigator = CommonNavigator(this).apply {
            adapter = TabNavigatorAdapter(
                binding.bottomVp,
                tabs
            )
        }
        binding.bottomVp.bindWith(binding.tabIndicator)

        // Falls back to empty strings when the target id or room name is not yet loaded.
        binding.llLive.setOnThrottledClickListener {
            val userId = viewModel.targetUserId?:""
            val nickName = viewModel.userInfoLiveData.value?.roomName?:""
            LiveCore.joinLive(context = this@ProfileActivity, userId = userId, roomName = nickName, source = PageSource.Profile.source)
        }

        binding.llChat.setOnThrottledClickListener {
            // Opens chat with the target id and this page's name as the source.
            ARouter.getInstance().build("/chat/im").with(
                bundleOf(
                    "target_uid" to viewModel.targetUserId,
                    "page_source" to "personal_detail"
                )
            ).navigation()
        }

    }

    /**
     * True when either the signed-in user or the viewed user is a host type.
     */
    private fun isHost() = UserManager.userInfo?.isUserTypeHost == true || viewModel.userInfoLiveData.value?.isUserTypeHost == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Collapsed, the header stays under the status bar and the toolbar, so the tabs pin below them.
        binding.cslHeader.minimumHeight = binding.statusBarView.layoutParams.height + binding.toolbar.layoutParams.height
        bindClickListeners()
        observeViewModel()
        // Must be set before loadTargetUser, which loads the profile for this id.
        viewModel.targetUserId = userId
        viewModel.loadTargetUser()
    }


    /**
     * Does nothing until a user with a voice URL is loaded. With no active playback, it resets the
     * shared player, registers playerListener and plays the clip once as audio. With active
     * playback, it pauses or resumes according to the recorded state.
     */
    private fun togglePlayVoice(){
        viewModel.userInfoLiveData.value?.let{
            val playUrl = it.homeVoiceUrl?:return
            val state = playerState
            if (state==null){
                val media = MediaInfo(id=-1, mediaType = MediaType.Audio, mediaUrl = playUrl, isLive = false, isLoop = false)
                LiveCore.enableLocalEffect()
                PlayerManager.run {
                    reset()
                    //添加新的监听事件
                    addEventListener(playerListener)
                    play(media)
                }
            }else{
                if (state.isPlayingState){
                    PlayerManager.pause(true)
                }else{
                    PlayerManager.resume()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses only when this page's own playback is active, leaving other uses of PlayerManager
        // alone.
        if (playerState != null) {
            PlayerManager.pause(true)
        }
    }

}
