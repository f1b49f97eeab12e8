/*
 * Holds gift wall state for one chat whose number comes from the saved-state key "chatNumber".
 * checkTop asks the server whether the wall is pinned and stores the answer in isTop, which
 * getTopFlag turns into 1 or 0. getSetting loads the settings, caches them in giftWallSettings and
 * posts success or failure to giftWallResultState. saveSetting sends the wall id and optional gift
 * list and reports back through callbacks. All requests run in viewModelScope, so they are
 * cancelled when the ViewModel is cleared.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melnolia.mate.account.UserInfo
import com.kunminx.architecture.ui.callback.UnPeekLiveData

import app.apierror.ApiErrorInfo
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.scope2.retry
import app.ui2.ConsumableValue
import app.wish.GiftWallState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class GiftWallViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * The service is created on first access, not when the ViewModel is built.
     */
    val service: LiveRoomApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    /**
     * When the key is absent this is null, and getSetting then returns without requesting or
     * posting anything.
     */
    val chatNumber: String? = savedStateHandle.get<String>("chatNumber")
    // 礼物墙置顶
    var isTop: Boolean = false

    //礼物墙置顶标识 1：置顶 0：未置顶
    fun getTopFlag(): Int {
        // The flag reflects the last successful checkTop; before one completes it stays 0.
        if (isTop) return 1
        return 0
    }

    // 礼物墙设置
    var giftWallSettings : GiftWallSettings? = null

    val giftWallResultState = MutableLiveData<ConsumableValue<GiftWallState>>()

    val userInfoLiveData = UnPeekLiveData(UserInfo())

    /** The users whose gift wall was opened here (the one shown now). */
    fun getGiftWallUsers(): List<UserInfo> = listOfNotNull(userInfoLiveData.value)

    // 检查置顶状态
    fun checkTop(chatNumber: String, onComplete: (() -> Unit)? = null ) {
        viewModelScope.launch {
            try {
                // The block returns true for a successful response and false for a server-side
                // failure, and that result is what retry receives.
                retry({
                    val repo = service.checkGiftWallTop(chatNumber)
                    if (repo.isSuccess) {
                        val map = repo.data
                        // A null map, a missing key or a non-Boolean value all give false, so
                        // "true" sent as a string leaves isTop false.
                        isTop = (map?.get("isTop") as? Boolean) ?: false
                        true
                    } else {
                        Logger.warn("GiftWallVM", "checkTop code=${repo.code} message=${repo.message}")
                        false
                    }
                })
                // onComplete is invoked here and in the catch below, so callers continue whether
                // the check succeeded or threw.
                onComplete?.invoke()
            } catch (e: Exception) {
                onComplete?.invoke()
                Logger.error("GiftWallVM", "checkTop", e)
            }
        }
    }

    // 获取礼物墙规则
    fun getSetting() {
        viewModelScope.launch {
            try {
                if (chatNumber == null) return@launch
                val repo = service.getGiftWallSettings(chatNumber)
                if (repo.isSuccess) {
                    val data = repo.data
                    giftWallSettings = data
                    giftWallResultState.postValue(ConsumableValue(GiftWallState.GiftWallSuccess(data)))
                } else {
                    giftWallResultState.postValue(
                        ConsumableValue(
                            GiftWallState.GiftWallFailure(
                                ApiErrorInfo(
                                    repo.code,
                                    repo.message
                                )
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                Logger.error("GiftWallViewModel", "getSetting err", e)
                // Thrown errors are posted as failures with code -1 and the exception message,
                // which may be null.
                giftWallResultState.postValue(
                    ConsumableValue(
                        GiftWallState.GiftWallFailure(
                            ApiErrorInfo(
                                -1,
                                e.message
                            )
                        )
                    )
                )
            }
        }
    }

    // 保存礼物墙设置
    fun saveSetting(
        giftWallId: Long,
        giftList: List<Map<String, Any>>?,
        onSuccess: () -> Unit,
        onFail: (ApiErrorInfo) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // giftWallId is always sent; the "giftList" entry is added only when the list is
                // non-null.
                val map = mutableMapOf<String, Any>("giftWallId" to giftWallId)
                giftList?.let { map["giftList"] = it }

                val repo = service.saveGiftWallSetting(map)
                if (repo.isSuccess) {
                    onSuccess()
                } else {
                    onFail(ApiErrorInfo(repo.code, repo.message))
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cleared ViewModel does not report it through
                // onFail.
                throw e
            } catch (e: Exception) {
                // After an exception onFail is called with code -1, marking a local exception.
                Logger.error("GiftWallVM", "saveSetting", e)
                onFail(ApiErrorInfo(-1, e.message))
            }
        }
    }
}
