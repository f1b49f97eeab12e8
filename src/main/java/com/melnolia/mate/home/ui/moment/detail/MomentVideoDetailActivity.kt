/*
 * Shows a vertical pager of moment videos, filled from a single MomentInfo passed in the intent.
 * It plays the selected page and lets the viewer follow the author, like the moment, send gifts,
 * report or hide it, or open the author's profile or live room. Page selection drives
 * playPosition, which detaches the previous holder, attaches the new one and reloads the author.
 * Request callbacks write into the adapter only if it still holds the same moment at the recorded
 * position; otherwise they change the captured MomentInfo. The gift flow keeps state across three
 * separate callbacks, and finish releases the holder and the player.
 */
package com.melnolia.mate.home.ui.moment.detail

import app.ext.getItemOrNull
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account.UserManager
import app.account.UserStatus
import app.anim.SimpleAnimationListener
import app.audio.LiveCore
import app.common.ResourceUtils
import app.feed.callback.RecyclerItemListener
import app.follow.UserFollowStatusChangeEvent
import app.logging.Logger
import app.moment.listener.MomentItemListener
import app.recharge.RechargeLauncher
import app.scope2.getRecyclerView
import app.scope2.getLinearLayoutManager
import app.scope2.setGone
import app.scope2.setVisible
import app.toast.ToastHelper
import app.tracking2.PageSource
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentVideoDetailActivityBinding
import com.melnolia.mate.home.ui.feed.dialog.FeedMorePopupWindow
import com.melnolia.mate.home.ui.moment.detail.adapter.MomentVideoDetailAdapter
import com.melnolia.mate.home.ui.moment.detail.adapter.MomentVideoItemHolder
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import com.melnolia.mate.home.ui.moment.model.MomentViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.res.widget.dialog.ConfirmDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import player.PlayerManager
import ui.bar.BarSpec
import wallet.WalletModel
import moment.MomentNotLikeEvent

/**
 * Opened through ARouter at this path; the caller must put a parcelable MomentInfo under the
 * momentInfo extra, or the pager stays empty.
 */
@Route(path = "/home/momentVideoDetail")
class MomentVideoDetailActivity : AbsBaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate; all later view
     * lookups share this one instance.
     */
    private val binding: LayoutMomentVideoDetailActivityBinding by lazy {
        LayoutMomentVideoDetailActivityBinding.inflate(layoutInflater)
    }

    private val viewPager: ViewPager2
        get() = binding.viewPager

    private val momentViewModel: MomentViewModel by viewModels()
    private val giftViewModel: GiftViewModel by viewModels()

    /**
     * Null until the first successful playPosition; it stops a page that is selected again from
     * being attached a second time.
     */
    private var currentPosition: Int? = null
    /**
     * The only holder that has been given onAttached; releaseHolder detaches it before another
     * holder takes its place and when the activity finishes.
     */
    private var currentHolder: MomentVideoItemHolder? = null

    /**
     * Built again on each read, with the window background colour and dark mode for both the
     * status bar and the navigation bar.
     */
    override val barSpec: BarSpec get() {
        return BarSpec(
            statusBarColor = ResourceUtils.getColor(R.color.windowBackground),
            navigationBarColor = ResourceUtils.getColor(R.color.windowBackground),
            statusBarMode = BarSpec.BarMode.Dark,
            navigationBarMode = BarSpec.BarMode.Dark
        )
    }

    private val adapter: MomentVideoDetailAdapter by lazy {
        MomentVideoDetailAdapter(this).apply {
            // The callback names do not match what they do here: a click opens the more-actions
            // popup and a long click closes the screen.
            listener = object : RecyclerItemListener {
                override fun onItemClick(holder: RecyclerView.ViewHolder, targetView: View) {
                    showMorePopupWindow(holder, targetView)
                }

                override fun onItemLongClick(holder: RecyclerView.ViewHolder) {
                    finish()
                }
            }

            // Each callback is routed by what it does here, not by its name: follow, like toggle,
            // profile, gift panel, and room or profile.
            adapterListener = object : MomentItemListener {
                override fun onItemClick(position: Int, item: MomentInfo) {
                    // Only follows, with status 1, and only if the author is not already followed;
                    // no path in this class sends an unfollow.
                    if (!item.user.isFollow) {
                        changeFollow(position, item, 1)
                    }
                }

                override fun onCommentClick(position: Int, item: MomentInfo) {
                    // Sends the opposite of the current like status, so a liked moment is unliked
                    // and an unliked one is liked.
                    changeLike(position, item, !item.interactData.likeStatus)
                }

                override fun onShareClick(position: Int, item: MomentInfo) {
                    gotoProfile(item.user.userIdEx)
                }

                override fun onDeleteClick(position: Int, item: MomentInfo) {
                    // Blocks gifts to the viewer's own moment. If no user is logged in, the id on
                    // the right is null and the check lets the gift go ahead.
                    if (item.user.userIdEx == UserManager.userInfo?.userId) {
                        ToastHelper.showShortToastRes(R.string.forbid_give_gifts_yourself)
                        return
                    }

                    // Remembered so that later sendGiftEvents and sentGift emissions know which
                    // moment and row the gift belongs to.
                    giftPosition = position
                    giftMoment = item
                    giftViewModel.setPanelShown(true)
                }

                override fun onReportClick(position: Int, item: MomentInfo) {
                    // A live author opens the room and any other status opens the profile.
                    if (item.lineStatus == UserStatus.Live.status) {
                        gotoRoom(item.user)
                    } else {
                        gotoProfile(item.user.userIdEx)
                    }
                }
            }
        }
    }

    /**
     * Gift state filled in two steps: position and moment when the panel opens, count and gift
     * when the user sends. applyGiftCount needs all four.
     */
    private var giftPosition: Int? = null
    private var giftMoment: MomentInfo? = null
    private var giftCount: Int? = null
    private var sentGift: Gift? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // initViewPager must run before initIntentData, so that the adapter and the page callback
        // are in place before data is set.
        LiveCore.enableLocalEffect()
        initViewPager()
        initIntentData()
        observeViewModels()
    }

    /**
     * Overridden so that every way of closing, including the long-click path, detaches the holder
     * and clears the player's render view.
     */
    override fun finish() {
        releaseHolder()
        PlayerManager.releaseAndClearRenderView()
        super.finish()
    }

    private fun releaseHolder() {
        currentHolder?.onDetached()
        currentHolder = null
    }

    /**
     * Sends the follow change, tells other observers about it through UserFollowStatusChangeEvent,
     * and then updates the row. A failure is logged and its message is shown.
     */
    private fun changeFollow(position: Int, info: MomentInfo, followStatus: Int) {
        momentViewModel.setFollowStatus(
            lifecycleScope,
            info.user.userIdEx,
            followStatus,
            onSuccess = {
                if (followStatus == 1) {
                    ToastHelper.showShortToastRes(R.string.follow_success)
                }

                LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
                    .post(UserFollowStatusChangeEvent(info.user.userIdEx, followStatus))

                val latestInfo = adapter.getItem(position)
                if (latestInfo != null && info.momentId == latestInfo.momentId) {
                    // The list may have changed while the request ran; a matching momentId means
                    // the row still shows this moment, so it is changed and rebound with only the
                    // author payload.
                    latestInfo.user.followStatus = followStatus
                    adapter.notifyItemChanged(position, "payload_author")
                } else {
                    // The row has moved on, so only the captured object is changed and nothing is
                    // rebound.
                    info.user.followStatus = followStatus
                }
            },
            onFail = { code, message ->
                Logger.log("tag", "changeFollow fail: code=$code, message=$message")
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Updates the local like state only after the server accepts the change; the count moves by
     * one in the same direction as the status.
     */
    private fun changeLike(position: Int, info: MomentInfo, like: Boolean) {
        momentViewModel.changeLike(
            lifecycleScope,
            info.momentId,
            like,
            onSuccess = {
                val latestInfo = adapter.getItem(position)
                if (latestInfo != null && info.momentId == latestInfo.momentId) {
                    latestInfo.interactData.likeStatus = like
                    if (like) {
                        // For example, 10 likes and a like sent gives 11; unliking it later brings
                        // the count back to 10.
                        latestInfo.interactData.likeCount += 1
                    } else {
                        latestInfo.interactData.likeCount -= 1
                    }

                    adapter.notifyItemChanged(position, "payload_interact")
                } else {
                    // Same change on the captured object when the row no longer matches, with no
                    // rebind.
                    info.interactData.likeStatus = like
                    if (like) {
                        info.interactData.likeCount += 1
                    } else {
                        info.interactData.likeCount -= 1
                    }
                }
            },
            onFail = { code, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    /**
     * Does nothing unless both the item and a laid-out holder exist at this position.
     * currentPosition is set only after both are found, so a failed lookup can be tried again
     * later.
     */
    private fun playPosition(position: Int) {
        val info = adapter.getItem(position) ?: return
        val holder = viewPager.getRecyclerView().findViewHolderForLayoutPosition(position) as? MomentVideoItemHolder ?: return
        // Stops repeat calls, such as onPageSelected and the posted call in initIntentData both
        // asking for page 0, from attaching the same holder twice.
        if (position == currentPosition) {
            return
        }

        currentPosition = position
        // The old holder is detached before the new one is attached, so only one holder plays at a
        // time.
        releaseHolder()
        holder.onAttached()
        currentHolder = holder

        loadAuthor(position, info)
    }

    /**
     * Hides the panel only if it is showing, and sets it to gone only when the exit animation
     * ends, so the slide-out can still be seen.
     */
    private fun hideGiftPanel() {
        if (binding.giftContainer.visibility == View.VISIBLE) {
            val exitAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_exit_animation)
            exitAnimation.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    binding.giftContainer.setGone()
                }
            })

            binding.giftContainer.startAnimation(exitAnimation)
        }
    }

    private fun initIntentData() {
        // Bound to this activity's lifecycle. It also receives the events that changeFollow posts,
        // so every row by that user is updated, not just the one that was tapped.
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(this) {
            adapter.updateFollowStatus(it.userId, it.followStatus)
        }

        val info: MomentInfo? = intent?.getParcelableExtra("momentInfo")
        // With no extra, the adapter stays empty and nothing plays.
        if (info != null) {
            adapter.setData(listOf(info))
            viewPager.setCurrentItem(0, false)
            // Posted so that it runs after layout, when findViewHolderForLayoutPosition can return
            // the page 0 holder.
            viewPager.post {
                playPosition(0)
            }
        }
    }

    private fun observeViewModels() {
        // Keeps the panel's visibility in step with the view model's flag; the gift callback sets
        // that flag to true.
        giftViewModel.panelShown.observe(this) {
            if (it) {
                showGiftPanel()
            } else {
                hideGiftPanel()
            }
        }

        giftViewModel.sendGiftEvents.observe(this) {
            // Sends are ignored until a moment has been chosen through the gift callback.
            val moment = giftMoment
            if (moment != null) {
                // Saved so that applyGiftCount can add the right amount once the send succeeds.
                giftCount = it.quantity
                sentGift = it.gift
                giftViewModel.sendGift(
                    targetUserId = moment.user.userIdEx,
                    gift = it.gift,
                    quantity = it.quantity,
                    sceneType = 7,
                    extraParams = mapOf("momentId" to moment.momentId)
                )
            }
        }

        // After a successful send, the wallet is reloaded and the row's gift count is raised.
        giftViewModel.sentGift.observe(this) {
            ToastHelper.showShortToastRes(R.string.toast_give_gifts_success)
            WalletModel.loadWallet()
            applyGiftCount()
        }

        giftViewModel.sendError.observe(this) {
            // Error code 216 offers the recharge dialog instead of a toast
            if (it.code == 216) {
                showRechargeDialog()
            } else {
                ToastHelper.showShortToast(it.message)
            }
        }
    }

    private fun initViewPager() {
        // Keeps the screen on while this pager is shown.
        binding.root.keepScreenOn = true
        // Keeps one page on each side bound next to the current one.
        binding.viewPager.offscreenPageLimit = 1
        // Lets the layout manager recycle its children when the pager is detached.
        binding.viewPager.getLinearLayoutManager().recycleChildrenOnDetach = true
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                playPosition(position)
            }
        })
    }

    /**
     * Returns without change unless position, moment, count and gift are all set. For example, a
     * moment with giftCount 5 and a send of quantity 3 shows 8.
     */
    private fun applyGiftCount() {
        val position = giftPosition
        val moment = giftMoment
        val count = giftCount
        val gift = sentGift
        if (position == null || moment == null || count == null || gift == null) {
            return
        }

        val latestInfo = adapter.getItem(position)
        // Same stale-row check as in changeLike: the row is rebound only if it still shows the
        // gifted moment.
        if (latestInfo != null && moment.momentId == latestInfo.momentId) {
            latestInfo.interactData.giftCount += count
            adapter.notifyItemChanged(position, "payload_interact")
        } else {
            moment.interactData.giftCount += count
        }
    }

    private fun showGiftPanel() {
        // Shows the panel only if it is hidden, so the enter animation does not play again.
        if (binding.giftContainer.visibility != View.VISIBLE) {
            binding.giftContainer.setVisible()
            val enterAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter_animation)
            binding.giftContainer.startAnimation(enterAnimation)
        }
    }

    private fun showMorePopupWindow(holder: RecyclerView.ViewHolder, targetView: View) {
        // Holders of any other type are ignored, and a holder without momentInfo is only logged.
        if (holder is MomentVideoItemHolder) {
            val info = holder.momentInfo
            if (info == null) {
                Logger.log("tag", "showMorePopupWindow fail, momentInfo is null")
                return
            }

            val popupWindow = FeedMorePopupWindow.show(this, targetView = targetView)
            popupWindow.listener = object : FeedMorePopupWindow.ActionListener {
                override fun onReport() {
                    // The popup is dismissed before the request starts, so it closes whatever the
                    // result.
                    popupWindow.dismiss()

                    // Sent with the moment id as a string and the type "moment"; success shows a
                    // notice and failure is logged and shown.
                    momentViewModel.report(
                        lifecycleScope,
                        info.momentId.toString(),
                        "moment",
                        onSuccess = {
                            ToastHelper.showShortToastRes(R.string.report_notice)
                        },
                        onFail = { code, message ->
                            Logger.log("tag", "report fail: code=$code, message=$message")
                            ToastHelper.showShortToast(message)
                        }
                    )
                }

                // Hides the moment. On success it shows the same notice as a report and posts
                // MomentNotLikeEvent so that other observers can drop this moment.
                override fun onHide() {
                    popupWindow.dismiss()

                    momentViewModel.notLike(
                        lifecycleScope,
                        info.momentId.toString(),
                        "moment",
                        onSuccess = {
                            ToastHelper.showShortToastRes(R.string.report_notice)
                            LiveEventBus.get(MomentNotLikeEvent::class.java).post(MomentNotLikeEvent(info.momentId))
                        },
                        onFail = { code, message ->
                            Logger.log("tag", "notLike fail: code=$code, message=$message")
                            ToastHelper.showShortToast(message)
                        }
                    )
                }
            }
        }
    }

    /**
     * Both buttons close the dialog, and confirming also opens the recharge screen.
     */
    private fun showRechargeDialog() {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle(R.string.chat_go_recharge_title)
        confirmDialog.setContentText(R.string.chat_go_recharge_desc)
        confirmDialog.setCancelText(R.string.cancel)
        confirmDialog.setCancelListener(View.OnClickListener {
            confirmDialog.cancel()
        })

        confirmDialog.setConfirmText(R.string.chat_go_recharge)
        confirmDialog.setConfirmListener {
            confirmDialog.cancel()
            RechargeLauncher.openRecharge(this)
        }

        confirmDialog.show()
    }

    /**
     * Releases the player before leaving, because the room needs the screen for its own playback.
     */
    private fun gotoRoom(info: UserInfo) {
        PlayerManager.releaseAndClearRenderView()

        val roomType = info.roomType
        val roomName = info.roomName
        // Room type 3 is entered by its room name
        if (roomType == 3 && roomName != null) {
            LiveCore.navigateToRoom(
                roomName,
                extras = bundleOf("page_source" to PageSource.MomentDetail.source)
            )
        } else {
            // In every other case it joins by user id, with an empty room name when none is set.
            LiveCore.joinLive(
                this,
                userId = info.userIdEx,
                roomName = info.roomName ?: "",
                source = PageSource.MomentDetail.source
            )
        }
    }

    /**
     * Opens the profile screen through ARouter and tags the visit as coming from the moment detail
     * page.
     */
    private fun gotoProfile(userId: String) {
        ARouter.getInstance()
            .build("/me/profile")
            .withString("userId", userId)
            .withString("page_source", PageSource.MomentDetail.source)
            .navigation(this)
    }

    /**
     * Fetches the author again each time a page starts playing and replaces the whole user object.
     * A failure is only logged, and the older author data stays in place.
     */
    private fun loadAuthor(position: Int, info: MomentInfo) {
        momentViewModel.getUserDetail(
            lifecycleScope,
            info.user.userIdEx,
            onSuccess = {
                val latestInfo = adapter.getItem(position)
                if (latestInfo != null && info.momentId == latestInfo.momentId) {
                    // Rebinds only the author part of the row whose moment still matches.
                    latestInfo.user = it
                    adapter.notifyItemChanged(position, "payload_author")
                } else {
                    info.user = it
                }
            },
            onFail = { code, message ->
                Logger.log("tag", "getUserDetail fail: code=$code, message=$message")
            }
        )
    }
}
