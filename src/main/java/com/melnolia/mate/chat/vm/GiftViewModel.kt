/*
 * Backs a chat gift panel: it loads the shop, noble and backpack gift lists and sends gifts,
 * reporting results and errors through LiveData. Shop gifts get sendType 0 and backpack gifts
 * sendType 1, and sendGift forwards that value to the giveGifts request. A send first calls the
 * HTTP API, then saves a local record keyed by a uniqueKey, then sends an RTM action message. The
 * outcome is written back through IMReceiver.updateSendState under that same key. The selection
 * fields and page counter only hold state for the UI; nothing in this class reads them.
 */
package com.melnolia.mate.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.apierror.ApiErrorInfo
import app.audio.LiveCore
import app.chat.message.GiftMessageSender
import app.chat.message.IMReceiver
import app.common.MoshiHelper
import app.ext.isMainThread
import app.live2.GiftNumBean
import app.live2.SendGiftsData
import app.live2.toGiftForMessage
import app.logging.Logger
import app.network.ApiClient
import app.network.ErrorRepo
import app.network.getErrorCode
import app.network.getErrorMessage
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import chat.message.Message2
import chat.model.ChatApi
import chat.model.NobleGiftListViewState
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.bean.NobelGiftListResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.PackageResult
import com.melnolia.mate.rtm.GiftForMessage
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import io.agora.rtm.ErrorInfo
import kotlinx.coroutines.launch
import retrofit2.HttpException
import token.TokenGenerator

class GiftViewModel : ViewModel() {

    /**
     * Created on first use. sendGift fetches its own service instance instead of using this field.
     */
    private val chatApi: ChatApi by lazy {
        ApiClient.getService(ChatApi::class.java)
    }

    private val _giftList = MutableLiveData<List<Gift>>()
    val giftList: LiveData<List<Gift>> = _giftList

    private val _giftLoadError = MutableLiveData<ErrorRepo>()
    val giftLoadError: LiveData<ErrorRepo> = _giftLoadError

    private val _packageGifts = MutableLiveData<PackageResult>()
    val packageGifts: LiveData<PackageResult> = _packageGifts

    private val _packageLoadError = MutableLiveData<ErrorRepo>()
    val packageLoadError: LiveData<ErrorRepo> = _packageLoadError

    private val _sentGift = MutableLiveData<Gift>()
    val sentGift: LiveData<Gift> = _sentGift

    private val _sendError = MutableLiveData<ErrorRepo>()
    val sendError: LiveData<ErrorRepo> = _sendError

    private val _panelShown = MutableLiveData<Boolean>()
    val panelShown: LiveData<Boolean> = _panelShown

    /**
     * 队列化发送：只负责入队。
     */
    val sendGiftEvents: UnPeekLiveData<SendGiftsData> =
        UnPeekLiveData.Builder<SendGiftsData>().create()
    /**
     * Starts with a default state rather than null, because updateState throws when the LiveData
     * holds no value.
     */
    val nobleGiftState = MutableLiveData(NobleGiftListViewState())
    private var _selectedGift: MutableLiveData<Gift> = MutableLiveData()
    private var _currentGift: Gift? = null
    private var _lastGift: Gift? = null
    private var _currentPage: Int = 0

    /**
     * This property and the three below pass straight through to their backing fields, and setting
     * them notifies no observer.
     */
    var currentGift: Gift?
        get() = _currentGift
        set(gift) {
            _currentGift = gift
        }

    var lastGift: Gift?
        get() = _lastGift
        set(gift) {
            _lastGift = gift
        }

    var currentPage: Int
        get() = _currentPage
        set(page) {
            _currentPage = page
        }

    /**
     * Assigning a new LiveData here replaces the object, so observers still attached to the old
     * instance stop receiving values.
     */
    var selectedGift: MutableLiveData<Gift>
        get() = _selectedGift
        set(selectedGift) {
            _selectedGift = selectedGift
        }

    /**
     * A fixed list in descending order, each count paired with its display string. It makes no
     * network call.
     */
    fun getGiftCountOptions(): List<GiftNumBean> {
        return listOf(
            GiftNumBean(1314, R.string.gift_num_1314),
            GiftNumBean(520, R.string.gift_num_520),
            GiftNumBean(188, R.string.gift_num_188),
            GiftNumBean(99, R.string.gift_num_99),
            GiftNumBean(66, R.string.gift_num_66),
            GiftNumBean(10, R.string.gift_num_10),
            GiftNumBean(9, R.string.gift_num_9),
            GiftNumBean(6, R.string.gift_num_6),
            GiftNumBean(1, R.string.gift_num_1)
        )
    }

    /**
     * 入队一次"逻辑发送请求"（gift + 本次数量）。
     */
    fun queueSendGift(gift: Gift, count: Int) {
        // Only posts the request. Nothing in this class observes sendGiftEvents, so no send starts
        // here.
        sendGiftEvents.postValue(SendGiftsData(gift, count))
    }

    /**
     * 从消息中解析礼物，并以消息自带的 uniqueKey 发送给消息中的账号。
     */
    fun onGiftMessage(message: Message2) {
        // A null or blank payload, or JSON that fails to parse (logged), yields null, and the
        // message is then ignored.
        val gift = message.gift?.takeIf { !it.isBlank() }?.let {
            try {
                MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).fromJson(it)
            } catch (e: Exception) {
                Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                null
            }
        }
        gift?.let {
            val gift = Gift(
                it.id, it.giftType, it.iconUrl, it.giftName,
                it.giftI18N, it.effects, it.diamondsPrice,
                it.cornerIcon, null, null
            )
            // Passes the message's own uniqueKey, so the send state is written onto that existing
            // record rather than a new one.
            sendGift(
                message.account,
                gift,
                it.quantity,
                message.uniqueKey
            )
        }
    }

    fun setPanelShown(shown: Boolean) {
        // The same flag goes to LiveCore.micEnabledData, so showing the panel also toggles that
        // global value.
        LiveCore.micEnabledData.postValue(shown)
        _panelShown.postValue(shown)
    }

    fun sendGift(
        targetUserId: String,
        gift: Gift,
        quantity: Int,
        uniqueKey: String? = null,
        sceneType: Int = 4,
        extraParams: Map<String, Any>? = null
    ) {
        viewModelScope.launch {
            // 未传入 uniqueKey 时按目标账号生成一个
            val tempUniqueKey = if (uniqueKey == null || uniqueKey.isBlank()) {
                TokenGenerator.generateToken(targetUserId)
            } else {
                uniqueKey
            }
            try {
                // The fixed keys are written first and extraParams afterwards, so a caller's entry
                // replaces a default. For example, extraParams roomNumber=12 replaces 0.
                val params = LinkedHashMap<String, Any>()
                params["giftId"] = gift.id
                params["giftNum"] = quantity
                params["roomNumber"] = 0
                params["sceneType"] = sceneType // 由外层传入
                params["targetId"] = targetUserId
                params["uniqueKey"] = tempUniqueKey
                params["sendType"] = gift.sendType
                if (extraParams != null) {
                    for ((key, value) in extraParams) {
                        params[key] = value
                    }
                }
                val result = ApiClient.getService(ChatApi::class.java).giveGifts(params)
                if (result.isSuccess) {
                    // The record and the message use the server's succeedCount rather than the
                    // requested quantity. A request for 10 that succeeds 7 times records 7, and a
                    // missing count records 0.
                    val real = result.data?.succeedCount
                    LiveCore.videoEnabledData.postValue(true)
                    GiftMessageSender.saveGiftRecord(
                        targetUserId,
                        gift.toGiftForMessage(real ?: 0),
                        tempUniqueKey
                    )
                    // State 1 marks the RTM send as failed and 0 as succeeded, both with the
                    // server logId. sentGift is posted only on success.
                    sendGiftMessage(
                        targetUserId,
                        result.data?.logId,
                        gift.toGiftForMessage(real ?: 0)
                    ) { success, _ ->
                        if (!success) {
                            IMReceiver.updateSendState(tempUniqueKey, result.data?.logId, 1)
                        } else {
                            // RTM 发送成功后通知界面
                            _sentGift.postValue(gift)
                            IMReceiver.updateSendState(tempUniqueKey, result.data?.logId, 0)
                        }
                    }
                } else {
                    // When the API reports failure, the record keeps the requested quantity, is
                    // marked 1 without a logId, and the error is posted to sendError.
                    GiftMessageSender.saveGiftRecord(
                        targetUserId,
                        gift.toGiftForMessage(quantity),
                        tempUniqueKey
                    )
                    IMReceiver.updateSendState(tempUniqueKey, null, 1)
                    _sendError.postValue(ErrorRepo(result.code, result.message))
                }
            } catch (e: HttpException) {
                Logger.error("sendGift", "exception", e)
                IMReceiver.updateSendState(tempUniqueKey, null, 1)
            } catch (e: Exception) {
                Logger.error("sendGift", "exception", e)
                IMReceiver.updateSendState(tempUniqueKey, null, 1)
            }
        }
    }

    /**
     * onResult is called exactly once. It is invoked here directly when there is no session, or
     * otherwise handed to sendActionMessage.
     */
    private fun sendGiftMessage(
        targetUserId: String,
        msgId: Long?,
        gift: GiftForMessage,
        onResult: (Boolean, ErrorInfo?) -> Unit
    ) {
        // Without an RTM session this reports a failure through onResult, so the gift's record
        // is marked as failed and no sentGift post happens.
        val session = RtmManager.session ?: run {
            onResult(false, null)
            return
        }
        session.sendActionMessage(targetUserId, ChatMessageType.Gift, msgId, gift, onResult)
    }

    fun loadGifts() {
        viewModelScope.launch {
            try {
                // Requests only page 0 with a size of 100, so gifts beyond the first 100 are never
                // loaded.
                val result = chatApi.getGiftList(mapOf("current" to 0, "pageSize" to 100))
                if (result.isSuccess) {
                    val gifts = result.data?.vos ?: emptyList()
                    gifts.forEach {
                        // Marks every shop gift with sendType 0. sendGift later sends this as the
                        // "sendType" parameter.
                        it.sendType = 0
                    }
                    _giftList.postValue(gifts)
                } else {
                    _giftLoadError.postValue(ErrorRepo(result.code, result.message))
                }
            } catch (e: Exception) {
                // Exceptions are reported with code -1 and the exception attached, not a server
                // message.
                _giftLoadError.postValue(ErrorRepo(-1, exception = e))
            }
        }
    }

    fun loadNobleGiftList() {
        viewModelScope.launch {
            //Start loading
            nobleGiftState.updateState { it.copy(isLoading = true, giftList = null, errorInfo = null) }

            var response: Repo<NobelGiftListResult>? = null
            var exception: Exception? = null
            try {
                response = chatApi.getNobelGiftList()
            } catch (e: Exception) {
                exception = e
            }
            // The else branch covers both a non-success response and a thrown exception. In the
            // exception case response is still null, and the error code and message are derived
            // from that null response plus the exception.
            if (response != null && response.isSuccess) {
                nobleGiftState.updateState {
                    it.copy(
                        isLoading = false, giftList = response.data?.vos, errorInfo = null
                    )
                }
            } else {
                val code = response.getErrorCode()
                val msg = response.getErrorMessage(exception)
                Logger.warn("tag", "nobelGiftList fail: code=$code, message=$msg")
                nobleGiftState.updateState {
                    it.copy(
                        isLoading = false, giftList = null, errorInfo = ApiErrorInfo(code, msg)
                    )
                }
            }

        }
    }

    fun loadPackageGifts(current: Int, pageSize: Int) {
        viewModelScope.launch {
            try {
                val params = mapOf("current" to current, "pageSize" to pageSize)
                val result = chatApi.getBackpackGifts(params)
                if (result.isSuccess) {
                    // Marks every backpack gift with sendType 1. If data is null it is posted as
                    // null, not as an error.
                    result.data?.list?.forEach {
                        it.sendType = 1
                    }
                    _packageGifts.postValue(result.data)
                } else {
                    _packageLoadError.postValue(ErrorRepo(result.code, result.message))
                }
            } catch (e: Exception) {
                // Uses the same -1 convention as loadGifts for exceptions.
                _packageLoadError.postValue(ErrorRepo(-1, exception = e))
            }
        }
    }
}

/**
 * 基于当前值更新状态：主线程直接 setValue，否则 postValue；当前值为空时抛出异常。
 */
private inline fun <reified T : Any> MutableLiveData<T>.updateState(transform: (T) -> T) {
    // Both branches read the current value and throw if it is null. On the main thread, which is
    // where viewModelScope launches by default, the new state is set synchronously. Otherwise it
    // is posted and applied later.
    if (isMainThread()) {
        val current = this.value
            ?: throw NullPointerException("LiveData<${T::class.java}> not contain value.")
        this.value = transform(current)
    } else {
        val current = this.value
            ?: throw NullPointerException("LiveData<${T::class.java}> not contain value.")
        postValue(transform(current))
    }
}
