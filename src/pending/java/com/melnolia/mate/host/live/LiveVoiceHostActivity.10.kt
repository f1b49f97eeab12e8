package com.melnolia.mate.host.live

import app.account.UserManager
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import foundation.getApplication
import app.audio.LiveCore
import app.chat.item.LinkMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.message.LiveRefreshMute
import com.melnolia.mate.rtm.message.MuteMessage
import com.melnolia.mate.webview.H5DialogFragment
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.core.RegionInfo
import app.ext.dpToPx
import app.image.ImageSize
import app.image.loadImageSimple
import io.agora.rtc2.video.ChannelMediaInfo
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import io.agora.rtc2.video.VideoCanvas
import app.listener.FragmentHost
import app.logging.Logger
import player.PlayerManager
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.tracking.PageInfo2
import util.parseSuffixed
import web.WebUrls

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), PushFilter, PushHandler,
    KeyboardHelper.OnKeyboardChangedListener,
    PageInfo2, LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {

    private var connectMicIndex2: Int = 0
    private val giftPlayer = GiftPlayer()
    private var isLiveStarted: Boolean = false
    private var pkCountDownTimer: CountDownTimer? = null
    private var h5Dialog: H5DialogFragment? = null

    /**
     * An empty link shows nothing. The fragment is kept in h5Dialog so the recharge callback can
     * close it.
     */
    fun showH5Dialog(title: String, link: String, radius: Float?, ratio: Float?, halfScreen: Boolean) {
        if (link.isNotEmpty()) {
            val fragment = H5DialogFragment.newInstance(
                title,
                link,
                true,
                halfScreen,
                radius,
                ratio,
                viewModel.getRoomInfo()?.roomName,
                viewModel.getRoomInfo()?.roomId
            )
            fragment.setOnJsCallback { type, _ ->
                when (type) {
                    "recharge" -> {
                        // The official channel recharges in the browser, other channels use the in-app dialog
                        if (ChannelHelper.getChannel(getApplication()) == "official") {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("${WebUrls.rechargeUrl()}?mateId=${UserManager.userInfo?.accountId}")
                            )
                            startActivity(intent)
                        } else {
                            RechargeDialogFragment.show(supportFragmentManager)
                            h5Dialog?.dismiss()
                        }
                    }

                    "result" -> {}
                }
            }
            fragment.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            h5Dialog = fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back presses go through handleBackPressed instead of the default finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        KeyboardHelper.register(this)
        giftPlayer.attach(this)
        giftPlayer.setPlayViews(
            GiftPlayer.PlayViews(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )
        )
        PlayerManager.init()
        initView()
        initObserver()
        initData()
    }

    /**
     * onHangUp comes first so the channel is left and the room exited before LiveCore and the
     * engine are released. Both timers are cancelled so neither fires after the activity is gone.
     */
    override fun onDestroy() {
        onHangUp()
        releaseResources()
        LiveCore.release()
        rtcEngine.stopChannelMediaRelay()
        countDownTimer?.cancel()
        pkCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * This restores the layout used when the keyboard is closed, with the chat list 76dp above the
     * bottom.
     */
    override fun onKeyboardHidden() {
        getInputLayout().translationY = 0f
        toggleInputPanel(false)
        updateChatPlacement(false)
        setChatBottomMargin(76f.dpToPx().toInt())
    }

    /**
     * Null or empty hides the tip and clears its text. Otherwise the quality grade is formatted
     * into the reconnect message.
     */
    fun updateReconnectTip(tipQualityGrade: String?) {
        binding.apply {
            if (tipQualityGrade.isNullOrEmpty()) {
                tvReconnect.visibility = View.GONE
                tvReconnect.text = ""
            } else {
                tvReconnect.visibility = View.VISIBLE
                tvReconnect.text =
                    ResourceUtils.getFormattedString(R.string.text_live_reconnect, tipQualityGrade)
            }
        }
    }

    /**
     * Also runs from onDestroy. The leave, PK-refusal and finish steps run only while callPending
     * is true, and it is cleared first, so a second call skips them.
     */
    fun onHangUp(hangUpType: Int? = null) {
        toggleInputPanel(false)
        cancelPendingJob()
        cancelReconnectCheck()
        LiveCore.postLiveInfo(null)
        isInRoom = true
        updatePanels()

        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        RtmManager.removeListener(this)
        // Must be reset before finish() so the onHangUp call made from onDestroy does not leave
        // the channel or send the refusal twice.
        if (callPending) {
            callPending = false
            updateLiveLayout()
            LiveCore.resetState()
            // 离开房id间
            Logger.i("live_voice_host", "leaveChannel: result=${rtcEngine.leaveChannel()}")
            sendPkMessage(
                currentPkResult?.userId,
                currentPkResult?.pkRecordId,
                6,
                ChatMessageType.RefusePK.type
            )
            viewModel.leaveRoom(hangUpType)
            binding.root.keepScreenOn = false
            finish()
        }
    }

    fun showSystemNotice(it: LiveRoomNotice?) {
        var systemNoticeText: String? = ""
        var roomNoticeText: String? = ""

        val dataList = arrayListOf<LinkMessage>()
        // A null notice changes nothing, and isLiveStarted stays as it was.
        it?.let { notice ->
            (notice.roomNoticeMap != null).apply {
                systemNoticeText =
                    if (this) when (RegionInfo.regionCode) {
                        "zh_TW" -> notice.sysNoticeMap!!.zh_TW
                        "zh_CN" -> notice.sysNoticeMap!!.zh_CN
                        else -> notice.sysNoticeMap!!.en_US
                    } else ResourceUtils.getString(R.string.text_live_system_message_type)
                        .plus(ResourceUtils.getString(R.string.text_live_system_message_text))
                roomNoticeText =
                    if (this) when (RegionInfo.regionCode) {
                        "zh_TW" -> notice.roomNoticeMap?.zh_TW
                        "zh_CN" -> notice.roomNoticeMap?.zh_CN
                        else -> notice.roomNoticeMap?.en_US
                    } else {
                        ""
                    }
            }

            // Notices are only seeded into an empty chat list, so repeated calls do not add them
            // again.
            if (danmuAdapter.itemCount == 0) {
                dataList.add(
                    LinkMessage(
                        system = true,
                        messageType = 500,
                        text = systemNoticeText ?: "",
                    )
                )
                // The room notice line is added only when there is text for the current region.
                if (!roomNoticeText.isNullOrEmpty()) {
                    dataList.add(
                        LinkMessage(
                            system = true,
                            messageType = 700,
                            text = roomNoticeText ?: "",
                        )
                    )
                }
                if (chatClosed) {
                    danmuAdapter.addMessages(dataList)
                }
                danmuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
            }
            isLiveStarted = true
        }
    }

    /**
     * Room type 2 renders the opponent's video. Any other type shows their voice background with
     * an animated audio icon.
     */
    fun renderRemoteVideo(remoteUid: Int) {
        val pk = binding.pkLayoutBinding
        if (currentPkResult?.roomType == 2) {
            val result = rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    textureView,
                    if (currentPkResult?.clientType == 0) VideoCanvas.RENDER_MODE_HIDDEN
                    else VideoCanvas.RENDER_MODE_FIT,
                    remoteUid
                )
            )
            pk.localRemoteContainer2.removeAllViews()
            pk.localRemoteContainer2.addView(textureView)
            Logger.i("live_voice_host", "onRemoteVideoStateChanged: uid=$remoteUid setupRemoteVideo=$result")
        } else {
            viewRemoteBinding.ivLocalCover.loadImageSimple(
                pkMessage?.voiceBackground, R.drawable.icon_placeholder, ImageSize.XL
            )
            viewRemoteBinding.ivAudio.isVisible = true

            // The icon's drawable must be an AnimationDrawable, or this cast throws.
            val drawable = viewRemoteBinding.ivAudio.drawable
            (drawable as AnimationDrawable).start()
            pk.localRemoteContainer2.removeAllViews()
            pk.localRemoteContainer2.addView(viewRemoteBinding.root)
        }
    }

    /**
     * The rank view is shown only while a connection is in progress, and the list is still passed
     * either way.
     */
    fun updateRankView(rankList: List<Rank>?) {
        val rankView = binding.rankFloatingView
        rankView.isVisible = callPending
        rankView.setRank(rankList)
    }

    /**
     * true builds a relay from this room's channel to the PK opponent's channel, named by their
     * accountId, and marks PK status 1. false sets status 0 and stops the relay.
     */
    fun setupMediaRelay(isStartedPK: Boolean) {
        if (isStartedPK) {
            Logger.i("live_voice_host", "setRtcMediaRelay startOrUpdateChannelMediaRelay ")
            // The uid pairing depends on callSource. When it is 0, the source uid is 0 and the
            // destination uses the plain account id. Otherwise both uids use the suffixed form.
            // readAccountId() must be numeric, because toInt() throws otherwise.
            ChannelMediaRelayConfiguration().also { config ->
                mediaRelayConfig = config
                // With no currentPkResult, the configuration is left without channel info but is
                // still passed to the engine below.
                currentPkResult?.let { pk ->
                    // 源频道
                    config.setSrcChannelInfo(
                        ChannelMediaInfo(
                            viewModel.getRoomInfo()?.roomName,
                            pk.rtcToken,
                            if (callSource == 0) 0
                            else (viewModel.getRoomInfo()?.readAccountId()?.toInt() ?: 0)
                                .parseSuffixed()
                        )
                    )
                    // 目标频道,PK对方的频道信息
                    mediaRelayConfig?.setDestChannelInfo(
                        pk.accountId,
                        ChannelMediaInfo(
                            pk.accountId, pk.targetRtcToken,
                            if (callSource == 0)
                                viewModel.getRoomInfo()?.readAccountId()?.toInt() ?: 0
                            else (viewModel.getRoomInfo()?.readAccountId()?.toInt() ?: 0)
                                .parseSuffixed()
                        )
                    )
                }
            }
            rtcEngine.startOrUpdateChannelMediaRelay(mediaRelayConfig)
            updatePkStatus(1, currentPkResult)
            Logger.i(
                "live_voice_host",
                "startOrUpdateChannelMediaRelay SrcChannelInfo channelName:${mediaRelayConfig?.getSrcChannelMediaInfo()?.channelName}"
            )
            Logger.i(
                "live_voice_host",
                "startOrUpdateChannelMediaRelay DestChannelInfo() channelName:${currentPkResult?.accountId},accountId:${viewModel.getRoomInfo()?.readAccountId()}"
            )
        } else {
            Logger.i("live_voice_host", "setRtcMediaRelay stopChannelMediaRelay ")
            updatePkStatus(0)
            rtcEngine.stopChannelMediaRelay()
        }
    }

    /**
     * 0 means remote audio is on. Any other value mutes all remote streams. The new state is sent
     * over the RTM channel along with the opponent's accountId.
     */
    fun setMuteState(mute: Int) {
        muteState = mute
        ToastHelper.showShortToast(
            ResourceUtils.getString(if (muteState == 0) R.string.text_audio_open_notice else R.string.text_audio_close_notice)
        )
        binding.pkLayoutBinding.ivAudio.setImageDrawable(
            ResourceUtils.getDrawable(
                if (mute == 0) R.mipmap.icon_open_voice
                else R.mipmap.icon_close_voice
            )
        )
        rtcEngine.muteAllRemoteAudioStreams(muteState != 0)
        val muteMessage = MuteMessage(
            viewModel.getRoomInfo()?.roomName,
            muteState,
            currentPkResult?.accountId?.toInt()
        )
        viewModel.getRtmChannel()?.sendMessage(
            LiveRefreshMute(muteMessage)
        )
    }

    private var callPending = false // 是否连线中·
    private var isInRoom: Boolean = false
    private var chatClosed: Boolean = false
    private var pageSource: String = ""

    private var muteState = 0
    private var pkMessage: PKMessage? = null
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null
    private var entranceHelper: EntranceHelper? = null
    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null
    /**
     * -1 until set. Only the value 0 changes how uids are chosen in setupMediaRelay.
     */
    private var callSource = -1

    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * A null pageSource is still stored under "page_source".
         */
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }
}
