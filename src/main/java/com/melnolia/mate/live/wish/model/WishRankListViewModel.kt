/*
 * Keeps the supporter-ranking state for one anchor in a single observable and loads it through a
 * shared network service. getWishSupporterRank is the only method that writes it: it flags
 * loading, then stores either the ranking result or an error code and message, and rankUsers reads
 * the user list from whichever result is current.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext.isMainThread
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.network.api2.LiveRoomApi
import app.wish.WishRankListViewState
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.api.model.WishSupporterRankResult
import com.melnolia.mate.live.api.model.WishUserInfo
import kotlinx.coroutines.launch

/**
 * 愿望单贡献排行榜 ViewModel（state in a single liveData）
 */
class WishRankListViewModel : ViewModel() {

    /**
     * Looked up on the first request and reused after that.
     */
    private val api: LiveRoomApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    // ========== UI state in a single liveData ==========
    val rankState = MutableLiveData(WishRankListViewState())

    // ========== 条目 getter（取自 liveData 唯一数据源）==========
    val rankUsers: List<WishUserInfo>?
        get() = rankState.value?.result?.vos

    /**
     * 获取愿望排行榜：成功则更新 [.rankState]，失败则清空
     */
    fun getWishSupporterRank(anchorUserId: String) {
        viewModelScope.launch {
            // Set directly on the main thread, otherwise post
            if (isMainThread()) {
                // Main-thread writes take effect at once, while writes from other threads go
                // through postValue and apply later; a null value stops the coroutine with this
                // exception.
                val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                rankState.value = state.copy(isLoading = true)
            } else {
                val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                rankState.postValue(state.copy(isLoading = true))
            }

            var exception: Exception? = null
            val result: Repo<WishSupporterRankResult>? = try {
                api.getWishGuardRank(anchorUserId)
            } catch (e: Exception) {
                exception = e
                null
            }

            val data = result?.data
            // Success needs a non-null response, isSuccess and a payload; anything else, including
            // a thrown exception, counts as failure.
            if (result != null && result.isSuccess && data != null) {
                if (isMainThread()) {
                    val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                    rankState.value = state.copy(isLoading = false, result = data, errorCode = null, errorMessage = null)
                } else {
                    val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                    rankState.postValue(state.copy(isLoading = false, result = data, errorCode = null, errorMessage = null))
                }
            } else {
                val code = result.getErrorCode()
                val message = result.getErrorMessage(exception)
                Logger.error("tag", "getWishSupporterRank fail: code=$code, message=$message")
                if (isMainThread()) {
                    val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                    // Failure discards the previous result, so rankUsers reads null until a later
                    // load succeeds.
                    rankState.value = state.copy(isLoading = false, result = null, errorCode = code, errorMessage = message)
                } else {
                    val state = rankState.value ?: throw NullPointerException("LiveData<${WishRankListViewState::class.java}> not contain value.")
                    rankState.postValue(state.copy(isLoading = false, result = null, errorCode = code, errorMessage = message))
                }
            }
        }
    }
}
