/*
 * Queues banner items that arrive as real-time messages and plays them one after another on a
 * single DynamicBannerView held in currentBannerView. registerReceiver subscribes a
 * BannerMessageReceiver to DynamicBanner messages. The receiver parses each payload into a
 * BannerInfo, appends it to bannerList and calls postShowBanner. On the main thread,
 * postShowBanner builds the view if none exists and asks it for the next banner.
 * liveBannerCallback feeds the same queue from LiveBannerMessage objects. The view reference is
 * dropped when playback ends or on clearCurrentBannerView.
 */
package app.banner

import app.common.MoshiHelper
import app.logging.Logger
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.thread.MainThreadDispatcher
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.LiveBannerMessage
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import foundation.getApplication
import org.json.JSONObject

object DynamicBannerManager {

    private const val TAG = "DynamicBannerManager"

    private var currentBannerView: DynamicBannerView? = null
    val bannerList = mutableListOf<BannerInfo>()
    /**
     * Only items whose global flag is non-zero are queued. It calls postShowBanner without a
     * listener, so a view it creates passes clicks to no one.
     */
    val liveBannerCallback: (LiveBannerMessage?) -> Unit = {
        it?.message?.let { item ->
            if (item.global != 0) {
                bannerList.add(item)
                postShowBanner()
            }
        }
    }
    val bannerLiveData = UnPeekLiveData<BannerInfo>()
    val visibilityLiveData = UnPeekLiveData<Boolean>()
    private var receiver: MessageListener? = null

    fun unregisterReceiver() {
        receiver?.let { RtmManager.messageHandler?.unregister(it) }
        receiver = null
    }

    fun registerReceiver(listener: BannerListener? = null) {
        // Any earlier receiver is unregistered before being replaced here.
        unregisterReceiver()
        receiver = BannerMessageReceiver(listener)
        RtmManager.messageHandler?.register(
            listOf(
                ChatMessageType.DynamicBanner,
            ),
            receiver!!,
        )
    }

    fun clearCurrentBannerView() {
        currentBannerView = null
    }

    /**
     * The listener is attached only when a new view is built. If a view already exists, its
     * earlier click handler stays and this listener is ignored.
     */
    fun postShowBanner(listener: BannerListener? = null) {
        MainThreadDispatcher.post {
            if (currentBannerView == null) {
                currentBannerView = DynamicBannerView(getApplication()).apply {
                    onViewClick = { listener?.onBannerReceived(it) }
                    onPlayEndClick = {
                        Logger.debug(TAG, "pendingNotices: size=${bannerList.size}")
                        currentBannerView = null
                    }
                }
            }
            currentBannerView?.showNextBanner()
        }
    }

    interface BannerListener {
        fun onBannerReceived(item: BannerInfo)
    }

    private class BannerMessageReceiver(
        private val listener: BannerListener?,
    ) : MessageListener() {
        override fun onMessage(peerId: String, message: String?) {
            Logger.debug(TAG, "onMessageReceived: message=$message")
            message?.also {
                val messageData = JSONObject(it).optString("message")
                val item: BannerInfo? = if (!messageData.isNullOrBlank()) {
                    try {
                        MoshiHelper.moshi.adapter(BannerInfo::class.java).fromJson(messageData)
                    } catch (e: Exception) {
                        Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                        null
                    }
                } else {
                    null
                }
                // 队列已空且当前视图的动画未在运行时，丢弃该视图
                if ((currentBannerView?.let { bannerList.size == 0 && currentBannerView!!.animatorSet?.isRunning == false }) == true) {
                    currentBannerView = null
                }
                item?.let {
                    bannerList.add(it)
                    postShowBanner(listener)
                }
            }
        }
    }
}
