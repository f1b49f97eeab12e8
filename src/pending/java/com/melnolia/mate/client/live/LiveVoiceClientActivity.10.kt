package com.melnolia.mate.client.live

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.call.CallHelper
import app.chat.item.LinkMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.webview.H5DialogFragment
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.testconfig.TestConfig
import foundation.getApplication
import app.listener.FragmentHost
import app.image.ImageSize
import app.image.loadImage
import kotlinx.coroutines.launch
import app.audio.LiveCore
import app.logging.logI
import app.tracking.PageInfo2
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.core.RegionInfo
import app.rtm.RtmManager
import status.isCallActive
import app.tracking2.LiveType
import app.account.UserManager

/**
 * Screen for the client side of a voice live room. It listens for live messages, push events,
 * remote login and keyboard changes, and drives the PK, notice and H5 dialog views.
 */
@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener, PushFilter,
    PushHandler, PlaybackControls, LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener,
    PageInfo2 {

    companion object {

        private const val TAG = "live_voice_client"
    }

    val clientViewModel by viewModels<LiveClientViewModel>()

    var invitePkResult: LiveInvitePkResult? = null
    var hasRemoteInvitation = false
    var channelJoined = false

    var isClosing = false
    var hasFooterItem = false
    var beautyLiveEnable = false
    var activeHostUid = 0
    var activeClientUid: Int = 0

    var chatEnabled = false

    var h5Dialog2: H5DialogFragment? = null

    val effectsQueue = ArrayDeque<Effects>()

    val danMuAdapter by lazy {
        LiveDanMuAdapter()
    }

    /**
     * Holds the uid fixed when the runnable is created, so a posted or delayed run applies that
     * value even if other uid fields change meanwhile.
     */
    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    fun refreshHostInfo() {
        binding.apply {
            // channelJoined is taken from the host's follow flag each time host info is refreshed.
            channelJoined = clientViewModel.hostInfo.isFollow
            hostInfo.nicknameText.text = clientViewModel.hostInfo.nickName
            hostInfo.nicknameText.isSelected = true
            hostInfo.ivHostAvatar.loadImage(clientViewModel.hostInfo.avatarUrl, size = ImageSize.S)
            // The cover falls back to the first cover image only when no live background exists.
            // The PK background cover is updated only in the live-background branch.
            if (clientViewModel.hostInfo.liveBackgrounds.isNullOrEmpty()) {
                ivLocalCover.loadImage(
                    clientViewModel.hostInfo.coverImages?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    size = ImageSize.XXL
                )
            } else {
                ivLocalCover.loadImage(
                    clientViewModel.hostInfo.liveBackgrounds?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    size = ImageSize.XXL
                )
                pkBgBinding.ivLocalCover.loadImage(
                    clientViewModel.hostInfo.liveBackgrounds?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    size = ImageSize.XL
                )

            }
            giftWallFloatingView.setData(clientViewModel.hostInfo.selfSpecialEffectsVO?.giftWallInfo)

        }


    }

    /**
     * isClosing mirrors callLeaveRoom. RTC teardown and the leaveRoom request run only while
     * hasRemoteInvitation is set. The flag is cleared first, so a repeated call skips that block.
     */
    fun leaveLiveRoom(leaveChannel: Boolean, callLeaveRoom: Boolean = true) {
        clientViewModel.setLiveType(LiveType.VOICE_LIVE)
        isClosing = callLeaveRoom
        LiveCore.postLiveInfo(null)
        hideLeaveCloseLayout(true)
        hideCloseFollow()
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        RtmManager.removeListener(this)
        if (hasRemoteInvitation) {
            hasRemoteInvitation = false
            binding.root.keepScreenOn = false
            LiveCore.resetState()
            logI(TAG, "leaveChannel: result=${rtcEngine.leaveChannel()}")
            if (callLeaveRoom) {
                clientViewModel.leaveRoom(leaveChannel)
            }
        }
        // The activity finishes here only when a call is active. Otherwise the caller decides
        // whether to finish.
        if (CallHelper.callStatus.isCallActive()) {
            finish()
        }
    }

    fun onKeyboardChange(visible: Boolean) {
        if (visible) {
            inputRootLayout.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(inputEditText, true)
        } else {
            inputRootLayout.visibility = View.GONE
            KeyboardHelper.hideSoftInput(inputEditText, true)
        }
    }

    /**
     * Contributions are looked up by the string form of each id. A missing key counts as 0. If
     * invitePkResult is null, the key is the text "null".
     */
    fun updatePkContribution(result: PkResult) {
        result.contributionMap?.let { contributionMap ->
            val hostUidContribution = contributionMap[clientViewModel.hostInfo.uid.toString()]?.toInt() ?: 0
            val hostAccountIdContribution = contributionMap[invitePkResult?.accountId.toString()]?.toInt() ?: 0
            updatePkResultView(comparePkScore(hostUidContribution, hostAccountIdContribution))
        }
    }

    fun showRoomNotice(notice: LiveRoomNotice?) {
        // A notice is added at most once per activity. hasFooterItem is set even when chat is
        // disabled and nothing was added, so a later call still returns here.
        if (hasFooterItem == true) {
            return
        }

        val items = mutableListOf<LinkMessage>()
        if (notice == null) {
            return
        }
        //系统公告
        var title: String? = if (notice.roomNoticeMap != null) {
            when (RegionInfo.getRegionCode()) {
                "zh_CN" -> {
                    notice.sysNoticeMap!!.zh_CN
                }

                "zh_TW" -> {
                    notice.sysNoticeMap!!.zh_TW
                }

                else -> {
                    notice.sysNoticeMap!!.en_US
                }
            }
        } else {
            (ResourceUtils.getString(R.string.text_live_system_message_type)
                    + ResourceUtils.getString(R.string.text_live_system_message_text))
        }
        //房间公告
        val subTitle = when (RegionInfo.getRegionCode()) {
            "zh_CN" -> {
                notice.roomNoticeMap?.zh_CN
            }

            "zh_TW" -> {
                notice.roomNoticeMap?.zh_TW
            }

            else -> {
                notice.roomNoticeMap?.en_US
            }
        }
        // The system notice row is always added with view type 500. The room notice row, type 700,
        // is added only when the regional text is non-empty.
        items.add(LinkMessage(title = title ?: "", itemViewType = 500, isClickable = false))
        //房间公告

        if (subTitle != null && subTitle.isNotEmpty()) {
            items.add(
                LinkMessage(
                    title = subTitle,
                    url = notice.urlModel ?: "",
                    itemViewType = 700,
                    isClickable = false
                )
            )
        }
        //如果没有聊天功能，则不显示房间消息
        if (chatEnabled) {
            danMuAdapter.setItems(items)
        }
        // This scroll runs whether or not the items were set.
        danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
        hasFooterItem = true
    }

    /**
     * 关闭直播间
     */
    fun closeLiveRoom() {
        // Leaves with leaveChannel=true before the view model is destroyed, so the leave request
        // is made while it still exists.
        leaveLiveRoom(true)
        clientViewModel.destroy()
        stopLiveService()
        finish()
    }

    /**
     * 更新PK结果
     */
    fun updatePkResultView(pkResult: Int) {
        //pk结果
        activeHostUid = pkResult
        // 1 puts the win art on the victory side and the lose art on the fail side, and 2 swaps
        // them. 3 and -1 hide all four views. Any other value leaves the views as they were.
        when (pkResult) {
            1 -> {
                binding.pkLayout.ivVictory.isVisible = true
                binding.pkLayout.ivVictory.setImageResource(
                    when (RegionInfo.getRegionCode()) {
                        "zh_CN" -> R.drawable.icon_pk_win
                        "zh_TW" -> R.drawable.icon_pk_win_tc
                        else -> R.drawable.icon_pk_win_en
                    }
                )
                binding.pkLayout.vVictory.isVisible = true
                binding.pkLayout.vVictory.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffd565))
                binding.pkLayout.ivFail.isVisible = true
                binding.pkLayout.ivFail.setImageResource(
                    when (RegionInfo.getRegionCode()) {
                        "zh_CN" -> R.drawable.icon_pk_lose
                        "zh_TW" -> R.drawable.icon_pk_lose_tc
                        else -> R.drawable.icon_pk_lose_en
                    }
                )
                binding.pkLayout.vFail.isVisible = true
                binding.pkLayout.vFail.setBackgroundColor(ResourceUtils.getColor(R.color.color_a4a4a4))
            }

            2 -> {
                binding.pkLayout.ivVictory.isVisible = true
                binding.pkLayout.ivVictory.setImageResource(
                    when (RegionInfo.getRegionCode()) {
                        "zh_CN" -> R.drawable.icon_pk_lose
                        "zh_TW" -> R.drawable.icon_pk_lose_tc
                        else -> R.drawable.icon_pk_lose_en
                    }
                )
                binding.pkLayout.vVictory.isVisible = true
                binding.pkLayout.vVictory.setBackgroundColor(ResourceUtils.getColor(R.color.color_a4a4a4))
                binding.pkLayout.ivFail.isVisible = true
                binding.pkLayout.ivFail.setImageResource(
                    when (RegionInfo.getRegionCode()) {
                        "zh_CN" -> R.drawable.icon_pk_win
                        "zh_TW" -> R.drawable.icon_pk_win_tc
                        else -> R.drawable.icon_pk_win_en
                    }
                )
                binding.pkLayout.vFail.isVisible = true
                binding.pkLayout.vFail.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffd565))
            }

            3, -1 -> {
                binding.pkLayout.ivVictory.isVisible = false
                binding.pkLayout.vVictory.isVisible = false
                binding.pkLayout.ivFail.isVisible = false
                binding.pkLayout.vFail.isVisible = false
            }
        }
    }

    override fun onMessage(message: AbsLiveMessage) {
        // Messages sent by the current user are not shown again here.
        if (message.senderId != userInfo.userId) {
            showLiveMessage(message)
        }

    }

    fun showRankList(list: List<Rank>) {
        binding.rankFloatingView.run {
            visibility = View.VISIBLE
            setRank(list)
        }
    }

    fun showH5Dialog(title: String, link: String, radius: Float?, ratio: Float?, halfScreen: Boolean, source: String) {
        // An empty link shows nothing and leaves h5Dialog2 unchanged.
        if (link.isNotEmpty()) {
            val dialog = H5DialogFragment.create(title, link, true, halfScreen, radius, ratio, clientViewModel.roomInfo?.roomName, clientViewModel.roomInfo?.roomNumber, source).apply {
                setOnBackFunction { type, data ->
                    when (type) {
                        "recharge" -> {
                            // The "official" channel opens the pay page in an external viewer,
                            // with the account id in the query. If no user is loaded, the query
                            // holds "null". Other channels use the in-app recharge dialog and
                            // close the second H5 dialog.
                            if (ChannelHelper.getChannel(getApplication()) == "official") {
                                val payUrl = "${TestConfig.getPayUrl()}?mateId=${UserManager.userInfo?.accountId}"
                                this@LiveVoiceClientActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                            } else {
                                RechargeDialogFragment.showDefault(supportFragmentManager)
                                getSecondH5Dialog()?.dismiss()
                            }
                        }

                        "result" -> {
                            // Launched in lifecycleScope, so the work is cancelled if the activity
                            // is destroyed.
                            this@LiveVoiceClientActivity.lifecycleScope.launch {
                                JumpH5ResultCoroutine(data, this@LiveVoiceClientActivity)
                            }
                        }
                    }

                }
            }
            dialog.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            // Keeps only the latest dialog. An earlier one is not dismissed here.
            h5Dialog2 = dialog
        }
    }
}
