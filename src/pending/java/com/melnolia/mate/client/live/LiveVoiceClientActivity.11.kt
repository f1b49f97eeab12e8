package com.melnolia.mate.client.live

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.view.View
import androidx.activity.viewModels
import app.audio.LiveCore
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.BottomInputLayoutBinding
import com.melnolia.mate.client.databinding.DanmuRecyclerViewBinding
import com.melnolia.mate.client.databinding.VCloseHeaderLiveViewBinding
import com.melnolia.mate.client.databinding.VCloseLiveViewBinding
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.webview.H5DialogFragment
import app.config.PlaybackControls
import app.wish.FansClubViewState
import app.listener.FragmentHost
import app.logging.Logger
import login.RemoteLogin
import app.parse.NumberSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.common.ResourceUtils
import app.toast.ToastHelper
import app.tracking.PageInfo2

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveCore.LiveListener, FragmentHost, RemoteLogin.RemoteLoginListener, PageInfo2 {

    private val bindingViewModel: Lazy<LiveClientViewModel> = viewModels()

    @JvmField
    var extraParams: Map<String, String> = mutableMapOf()
    var chatEnabled: Boolean = false

    private val closeBinding: Lazy<VCloseLiveViewBinding?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // This needs closeLayout to have a child on first access. Otherwise bind gets null and
        // throws.
        VCloseLiveViewBinding.bind(binding.closeLayout.getChildAt(0))
    }
    private val inputBinding: Lazy<BottomInputLayoutBinding> = lazy { BottomInputLayoutBinding.bind(binding.bottomInput.root) }
    private val closeHeaderBinding: Lazy<VCloseHeaderLiveViewBinding?> = lazy {
        VCloseHeaderLiveViewBinding.bind(
            (binding.intoRoomAnimLayout.getChildAt(0))
        )
    }
    private val danmuRecyclerBinding: Lazy<DanmuRecyclerViewBinding?> = lazy { DanmuRecyclerViewBinding.bind(binding.danmuRecyclerView.root) }
    private val onlineAndBossViewModel = viewModels<FollowViewModel>()
    private val connectMicViewModel = viewModels<ConnectMicViewModel>()

    private val fansClubViewModel2 = viewModels<FansClubViewModel>()

    private val giftWallViewModel = viewModels<GiftWallViewModel>()
    private val wishListViewModel = viewModels<WishListViewModel>()
    /**
     * This has the same class and default key as giftWallViewModel, so both resolve to one
     * activity-scoped instance.
     */
    private val giftViewModel = viewModels<GiftWallViewModel>()


    private var pkStatus2 = 0
    var activeHostUid: Int = 0
    private var isAudioMuted = false
    private var invitePkResult: LiveInvitePkResult? = null
    private var pkStatus = 0
    private var serviceIntent: Intent? = null
    private var bannerView: DynamicBannerView? = null
    private var isEntranceReady: Boolean = false

    private var isChannelJoined = false
    private var h5Dialog2: H5DialogFragment? = null
    private var hasRemoteInvitation = false
    private var h5Dialog: H5DialogFragment? = null
    private var countDownTimer: CountDownTimer? = null


    /**
     * The uid is captured when the runnable is built, not when it runs.
     */
    inner class UidRunnable(private val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    fun setPkView(isPk: Int, isClearInvite: Boolean) {
        Logger.info("live_client", "setPkView=== isPk==$isPk===  $invitePkResult")
        pkStatus = isPk
        // This is reset to -1 on every call, whether PK is starting or ending.
        activeHostUid = -1
        if (isPk >= 1) {
            setRemoteVolume(invitePkResult?.muteStatus ?: 0, invitePkResult?.accountId?.toInt())
            showPkStart()
            if (isPanelVisible()) {
                updateChatContainer(true)
            }

            binding.ivLocalCover.visibility = View.GONE
            viewLocalBinding.ivAudio.visibility = View.VISIBLE
            // This assumes the ivAudio drawable is an AnimationDrawable. Any other drawable throws
            // ClassCastException here.
            val background = viewLocalBinding.ivAudio.drawable
            (background as AnimationDrawable).start()
            val pkBinding = binding.pkBinding

            // Clearing first stops repeated calls from stacking views. addView still throws if
            // viewLocalBinding.root is attached to another parent.
            pkBinding.localRemoteContainer.removeAllViews()
            pkBinding.localRemoteContainer.addView(viewLocalBinding.root)
            // For clientType 0, accountId is used as is. Any other clientType, or a missing one,
            // goes through NumberSuffix.parseWithSuffix. With no invite the uid is 0.
            val pkInt = if ((invitePkResult?.clientType ?: -1) == 0) {
                invitePkResult?.accountId?.toInt() ?: 0
            } else {
                invitePkResult?.accountId?.let { NumberSuffix.parseWithSuffix(it.toInt()) } ?: 0
            }

            if (invitePkResult != null) {
                updateRemoteVideoState(
                    pkInt,
                    invitePkResult?.roomType ?: 2,
                    invitePkResult?.liveBgImage ?: ""
                )
            } else {
                updateRemoteVideoState(pkInt, 2)
            }
            Logger.info("live_voice_client", "setLocalPkView ")
        } else {
            setupPkRemoteVideo()
            setRemoteVolume(0, invitePkResult?.accountId?.toInt())
            binding.pkBinding.pkCountDownView.stop()
            // The invite is kept only when isClearInvite is true, so a later PK start can reuse
            // its mute state and room data.
            if (!isClearInvite) {
                invitePkResult = null
            }
            pkStatus2 = 0
            countDownTimer?.cancel()
            pkLayout.visibility = View.GONE
            binding.ivLocalCover.visibility = View.VISIBLE
            binding.pkBinding.localRemoteContainer.removeAllViews()
            binding.pkBinding.localRemoteContainer2.removeAllViews()

        }
        updateConnectMicButton()
    }

    private fun onFansClubDataResult(result: FansClubViewState) {
        clientViewModel.setFansClub(result.fansClub)
        // This runs on both success and error, so the button reflects whatever fansClub was just
        // stored, including null.
        updateConnectMicButton(false)
        if (result.fansClub != null) {
            updateHostFollowUi()
        } else {
            Logger.error("live_voice_client", "onFansClubDataResult error ${result.errorCode} ${result.errorMessage}")
        }
    }

    private fun showFreeLiveDialog() {
        muteRemoteAudioOnce()
        hideLeaveCloseLayout()
        hideCloseFollow()
        isEntranceReady = false
        refreshTopPanel()
        danmuRecyclerView.visibility = View.GONE

        setKeyboardVisible(false)
        setGiftVisible(false)
        binding.tvFreeLive.visibility = View.VISIBLE
        // 显示弹窗
        val minProduct = clientViewModel.getMinProduct()
        // With no product to offer, the room is closed right away and no dialog is shown.
        // Returning here keeps show() from getting a null product.
        if (minProduct == null) {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.showShortToast(
                ResourceUtils.getString(R.string.toast_client_free_live_end)
            )
            closeLiveRoom()
            return
        }
        FreeLiveDialogFragment.show(supportFragmentManager, minProduct)
            .setListener(object : FreeLiveDialogFragment.Listener {
                // The chosen product is not used here; confirming only opens recharge.
                override fun onConfirm(product: Product) {
                    openRecharge()
                }

                override fun onCancel() {
                    closeLiveRoom()
                }
            })
    }


    private fun setRemoteVolume(type: Int, uid: Int?) {
        pkStatus2 = type
        binding.pkBinding.ivAudio.setImageDrawable(
            ResourceUtils.getDrawable(
                if (type > 0) R.mipmap.icon_close_voice
                else R.mipmap.icon_open_voice
            )
        )
        // Only local playback of this uid changes: volume 0 silences it and 100 restores it. With
        // a null uid, only the icon and pkStatus2 are updated.
        uid?.let {
            // 静音本端播放
            rtcEngine.adjustUserPlaybackSignalVolume(
                it,
                if (type > 0) 0 else 100
            ) // 0 静音，100 正常
        }
    }


    fun onHostOffline() {
        Logger.info("live_voice_client", "onHostOffline: hostUid=$hostUid, roomInfo=${roomInfo}")
        isChannelJoined = false
        // 先关闭可能存在的弹窗
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        
        // 如果弹窗是显示的，就什么也不做
        // 如果弹窗是关闭的，关闭播放，离开直播间并开始倒计时
        if (!isLiveDialogShowing()) {
            rtcEngine.muteRemoteAudioStream(hostUid, true)
            leaveLiveRoom(false, false)
            startLeaveLiveTimer()
        }
    }
}
