package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.chat.item.TextMessage
import app.core.RegionInfo
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.listener.FragmentHost
import app.live.badge.UserTagHelper
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import app.scope2.removeFromParent
import app.storage.AppDataPrefs
import app.tracking.PageInfo2
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.AccountInfos
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.host.live.databinding.IncludeGiftBinding
import com.melnolia.mate.host.live.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.GameState
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.bar.StatusBarSpec

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(),
    PushFilter,
    PushHandler,
    KeyboardHelper.OnKeyboardChangedListener, PageInfo2,
    LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {

    private var pkHostAdapter: PkContributionAdapter? = null
    private var opponentContributionAdapter: PkContributionAdapter? = null
    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null
    private var pkState = 0
    private var invitePkResult: LiveInvitePkResult? = null


    private val binding by lazy { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }
    private val connectMicViewModelDelegate = lazy { ViewModelProvider(this).get(ConnectMicViewModel::class.java) }
    private val bossVmLazy = lazy { ViewModelProvider(this).get(OnlineAndBossViewModel::class.java) }
    private val giftBinding by lazy { IncludeGiftBinding.bind(binding.root) }

    var extraParams: MutableMap<String, String> = mutableMapOf()
    private var chatClosed = false
    private var counter = 0


    companion object Launcher {
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    private fun setAtUser(
        accountId: String,
        idIcon: String,
        gradeNumber: String?
    ) {
        if (accountId.isEmpty()) {
            return
        }

        ContributeDialogFragment.dismissIfShowing(supportFragmentManager)

        var inputText = inputEditText.text.toString()
        val stringBuilder = SpannableStringBuilder()
        val removedKeys = mutableListOf<String>()
        // Each stored mention still present as "@key" is stripped from the text but keeps its
        // entry. Keys without a match are dropped; "gradeNumber" is also dropped here unless it
        // appears as "@gradeNumber", and is re-set below. Example: text "hi @12 " with keys {12,
        // gradeNumber} becomes "hi  " plus the new mention.
        extraParams.keys.forEach {
            if (inputText.contains("@$it")) {
                inputText = inputText.replace("@$it", "")
            } else {
                removedKeys.add(it)
            }
        }
        // Keys are removed after the loop because removing them inside forEach over the same key
        // set would throw ConcurrentModificationException.
        for (key in removedKeys) {
            extraParams.keys.remove(key)
        }
        // A null grade is stored as "0", so the entry always exists after a mention.
        extraParams["gradeNumber"] = gradeNumber ?: "0"
        extraParams[accountId] = idIcon

        stringBuilder.append(inputText)
        stringBuilder.append(accountId.getMentionText())
        stringBuilder.append(" ")
        inputEditText.setTextKeepCursor(stringBuilder)

        // The 300 ms wait runs after the dialog dismissal and text update. lifecycleScope cancels
        // it if the activity is destroyed first.
        lifecycleScope.launch {
            delay(300)
            setInputActive(this@LiveVoiceHostActivity, true)
        }
    }

    private fun selectChosenBgm(pkConfig: LivePkConfigResult?) {
        // The cast throws ClassCastException if a non-Int was stored under this key. With no
        // stored value, the default BGM's mid is used.
        val chooseBgm = AppDataPrefs.get(this, "chose_bgm_id", LivePkConfigBGM.defaultBgm().mid) as Int
        // A null config or no matching mid leaves the selection unchanged.
        pkConfig?.bgmList?.forEach {
            if (chooseBgm == it.mid) {
                liveHostViewModel.selectBgm(it)
            }
        }
    }

    override fun getThemeConfig(): StatusBarSpec = StatusBarSpec(0, mode = StatusBarSpec.StatusMode.Dark)

    private fun updateChatPlacement(isPk: Boolean) {



        // The chat list moves into the input bar only during PK (pkState > 0). In every other case
        // it returns to the main flChat.
        if (isPk && pkState > 0) {
            val inputBinding = binding.inputLayout
            danmuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
            // The parent check keeps repeated calls from re-attaching the view. removeFromParent
            // must come first, since addView throws for a view that already has a parent.
            if (chatRecycle.root.parent != inputBinding.flChat) {
                inputBinding.flChat.visibility = View.VISIBLE
                chatRecycle.root.removeFromParent()
                inputBinding.flChat.removeAllViews()
                inputBinding.flChat.addView(chatRecycle.root)
            }
        } else {
            if (chatRecycle.root.parent != binding.flChat) {
                binding.flChat.visibility = View.VISIBLE
                binding.inputLayout.flChat.visibility = View.GONE
                chatRecycle.root.removeFromParent()
                binding.flChat.removeAllViews()
                binding.flChat.addView(chatRecycle.root)
            }
        }
    }


    override fun onGameState(gameState: GameState) {
        // The room reloads only when a room number is known. The GameState contents are not read.
        val rid = liveHostViewModel.getRoomInfo()?.getRoomNumber()
        if (rid != null) {
            liveHostViewModel.loadRoom(rid)
        }
    }

    private fun openChatGift() {
        val fs: ChatGiftFragment = binding.giftContainer.fragmentContainer.getFragment()
        fs.setChatType(ChatGiftFragment.ChatType.LiveHost)
        // A missing room number is passed as an empty string.
        fs.setRoomNumber(liveHostViewModel.getRoomInfo()?.getRoomNumber()?.toString() ?: "")
        fs.setUserInfo(null)
    }

    private fun updateConnectMicIcon() {
        val clubState = fansClubViewModel.getClubState().value
        val fansClubName = clubState?.fansClub?.name
        // With no fans club name, the icon stays hidden whether or not a PK is running.
        if (fansClubName.isNullOrEmpty()) {
            binding.ivConnectMic.setVisibility(View.GONE)
            return
        }
        val inPk = pkState >= 1
        if (!inPk) {
            binding.ivConnectMic.setVisibility(View.VISIBLE)
            val viewModel = connectMicViewModel.getStatus().value
            val apiResult = viewModel?.result?.list
            val size =
                apiResult?.filter { it.status == "on_invite" }?.size ?: 0
            binding.dotMic.setVisibility(if (size > 0) View.VISIBLE else View.GONE)
        } else {
            binding.ivConnectMic.setVisibility(View.GONE)
            // During PK, connect-mic is rejoined only when room info and a start number are both
            // present.
            if (connectMicViewModel.getMicInfo() != null) {
                val roomInfo = liveHostViewModel.getRoomInfo()
                if (roomInfo != null) {
                    val id = roomInfo.getRoomNumber().toString()
                    val mircom = connectMicViewModel.getMicInfo()
                    if (mircom != null) {
                        val micNumber = mircom.getStartNumber()
                        if (micNumber != null) {
                            connectMicViewModel.joinConnectMic(id, micNumber)
                        }
                    }
                }
            }
        }
    }

    private fun initPkAdapters() {
        binding.pkLayout.flChatNum.visibility = View.GONE

        binding.pkLayout.pkHostRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val hostContributions = mutableListOf<LivePkContributionVipSeats>()
        // 0..2 is inclusive, giving three placeholder seats (ranks 0, 1, 2) with empty fields, so
        // each row shows three slots before real data arrives.
        for (i in 0..2) {
            hostContributions.add(LivePkContributionVipSeats("", "", i))
        }
        pkHostAdapter = PkContributionAdapter(true, hostContributions).apply {
            clickAction = { showContributeDialogFor(this@LiveVoiceHostActivity, true) }
        }
        binding.pkLayout.pkHostRecycler.adapter = pkHostAdapter

        binding.pkLayout.pkOpponentRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val opponentContributions = mutableListOf<LivePkContributionVipSeats>()
        for (i in 0..2) {
            opponentContributions.add(LivePkContributionVipSeats("", "", i))
        }
        opponentContributionAdapter = PkContributionAdapter(false, opponentContributions).apply {
            clickAction = { showContributeDialogFor(this@LiveVoiceHostActivity, false) }
        }
        binding.pkLayout.pkOpponentRecycler.adapter = opponentContributionAdapter
    }

    private fun setChatBottomMargin(margin: Int) {
        val lp = binding.flChat.layoutParams as RelativeLayout.LayoutParams
        lp.bottomMargin = margin
        // The params are assigned back because setLayoutParams requests a new layout; changing the
        // margin alone does not.
        binding.flChat.layoutParams = lp
        danmuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
    }

    override fun onBanner(bannerInfo: BannerInfo) {
        //滚动条显示
        val rid = bannerInfo.roomNumber?.toInt()
        if (rid == liveHostViewModel.getRoomInfo()?.getRoomNumber()) {
            // Only banners with global == 0 become a chat line. Unknown region codes fall back to
            // the en_US text.
            if (bannerInfo.global == 0) {
                val content =
                    when (RegionInfo.regionCode) {
                        "en_US" -> bannerInfo.textI18NBullet?.en_US
                        "zh_CN" -> bannerInfo.textI18NBullet?.zh_CN
                        "zh_TW" -> bannerInfo.textI18NBullet?.zh_TW
                        else -> bannerInfo.textI18NBullet?.en_US
                    }
                //直播间滚动显示
                val accountInfos =
                    AccountInfos(
                        bannerInfo.accountInfo?.accountId,
                        bannerInfo.accountInfo?.accountIdIcon,
                        bannerInfo.accountInfo?.accountIdType,
                        bannerInfo.accountInfo?.gender
                    )
                val gradeInfos =
                    GradeInfo(
                        bannerInfo.gradeInfo?.gradeId,
                        bannerInfo.gradeInfo?.gradeName,
                        bannerInfo.gradeInfo?.bannerImage,
                        bannerInfo.gradeInfo?.gradeIcon,
                        bannerInfo.gradeInfo?.gradeNumber
                    )
                // The banner is added to the danmu list only while chatClosed is true.
                if (chatClosed) {
                    danmuAdapter.appendItem(
                        TextMessage(
                            Html.fromHtml(content),
                            UserTagHelper.buildUserTags(
                                mutableListOf(),
                                accountInfos = accountInfos,
                                gradeInfo = gradeInfos
                            )
                        )
                    )
                }
            }
            // The online list reloads for every banner on this room, whether or not it is global.
            bossVm.loadOnlineList()
        }
        // This scroll runs for every banner, including ones for other rooms.
        danmuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
    }

}
