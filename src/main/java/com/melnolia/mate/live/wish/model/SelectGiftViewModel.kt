/*
 * Loads the gift catalogue into an observable view state and looks up how many of one gift the
 * user holds, both through the live-room API. loadGifts first publishes a loading state with the
 * list and error cleared, then makes one request and publishes either the list or an error code
 * and message. Each publish copies the current uiState value, so that value must never be null.
 * getGiftHaveNumber leaves uiState alone and reports only through its callbacks. Both methods
 * catch exceptions and handle them on the same failure path as unsuccessful responses.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext.isMainThread
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorCode
import app.network.getErrorMessage
import app.wish.SelectGiftViewState
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.HaveGiftCountResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectGiftViewModel : ViewModel() {

    private val api: LiveRoomApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    /**
     * Starts with a default state. loadGifts copies whatever value this holds, so setting it to
     * null would make loadGifts throw.
     */
    val uiState = MutableLiveData(SelectGiftViewState())

    /**
     * The scope defaults to viewModelScope, so the request is cancelled with this view model
     * unless the caller passes another scope.
     */
    fun getGiftHaveNumber(
        scope: CoroutineScope = viewModelScope,
        giftId: Long,
        onSuccess: ((Int) -> Unit)? = null,
        onFail: ((code: Int, message: String) -> Unit)? = null
    ) {
        scope.launch {
            // Only one of the two is non-null: the caught exception or the response. The failure
            // branch can then build its message from whichever is present.
            val (error: Exception?, response: Repo<HaveGiftCountResult>?) = try {
                null to api.getHaveGiftCount(giftId)
            } catch (e: Exception) {
                e to null
            }
            val haveGiftCount = response?.data?.haveGiftCount

            // A successful response with no haveGiftCount still counts as a failure, so onSuccess
            // only ever receives a real count.
            if (response != null && response.isSuccess && haveGiftCount != null) {
                onSuccess?.invoke(haveGiftCount)
            } else {
                // response is null here when the request threw, and the caught exception is passed
                // along so the message can draw on it.
                val code = response.getErrorCode()

                val message = response.getErrorMessage(throwable = error)

                Logger.log(tag = "tag", msg = "getGiftHaveNumber fail: code=$code, message=$message")

                onFail?.invoke(code, message)
            }
        }
    }

    fun loadGifts() {
        viewModelScope.launch {
            // On the main thread the state is set directly with value, and from other threads it
            // goes through postValue. The loading state clears any earlier list and error so
            // observers don't show stale results.
            if (isMainThread()) {
                val state = uiState.value
                    ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                uiState.value = state.copy(
                    isLoading = true,
                    giftList = null,
                    errorCode = null,
                    errorMessage = null
                )
            } else {
                val state = uiState.value
                    ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                uiState.postValue(
                    state.copy(
                        isLoading = true,
                        giftList = null,
                        errorCode = null,
                        errorMessage = null
                    )
                )
            }

            val (error: Exception?, response: Repo<PageInfo<Gift>>?) = try {
                // Requests a single page of up to 100 gifts starting at page 0. Gifts beyond that
                // page are not loaded.
                val params = mapOf(
                    "current" to 0,
                    "pageSize" to 100
                )

                null to api.getGiftList(map = params)
            } catch (e: Exception) {
                e to null
            }

            val list = response?.data?.vos

            // Success here needs only isSuccess, so a null data or vos still produces a non-error
            // state with a null giftList.
            if (response != null && response.isSuccess) {
                // Each loaded gift gets sendType 0 before the list is published.
                list?.forEach {
                    it.sendType = 0
                }

                if (isMainThread()) {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                    uiState.value = state.copy(
                        isLoading = false,
                        giftList = list,
                        errorCode = null,
                        errorMessage = null
                    )
                } else {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                    uiState.postValue(
                        state.copy(
                            isLoading = false,
                            giftList = list,
                            errorCode = null,
                            errorMessage = null
                        )
                    )
                }
            } else {
                // This branch covers both a thrown exception (response is null) and a response
                // that reports failure.
                val code = response.getErrorCode()

                val message = response.getErrorMessage(throwable = error)

                Logger.log(tag = "tag", msg = "loadGifts fail: code=$code, message=$message")

                if (isMainThread()) {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                    uiState.value = state.copy(
                        isLoading = false,
                        giftList = null,
                        errorCode = code,
                        errorMessage = message
                    )
                } else {
                    val state = uiState.value
                        ?: throw NullPointerException("LiveData<${SelectGiftViewState::class.java}> not contain value.")
                    uiState.postValue(
                        state.copy(
                            isLoading = false,
                            giftList = null,
                            errorCode = code,
                            errorMessage = message
                        )
                    )
                }
            }
        }
    }
}
