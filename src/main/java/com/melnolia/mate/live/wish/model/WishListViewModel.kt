/*
 * Holds the wish-list screen state in one observable and makes three network calls through one
 * shared service. refreshWishList is the only method that writes uiState: it marks loading, then
 * replaces the state with either the fetched list or an error code and message, and wishListData
 * reads back from that state. getGiftDetail and saveWishList leave uiState untouched and report
 * only through their callbacks, in a scope the caller chooses. Each request catches its own
 * exceptions, so a thrown error ends in the failure branch and does not escape the coroutine.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext.isMainThread
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.network.api2.LiveRoomApi
import app.scope2.AppScope
import app.wish.WishListViewState
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.api.model.Gift
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 愿望清单 ViewModel（条目 getter 取自 LiveData 唯一数据源 + 写方法）
 */
class WishListViewModel : ViewModel() {

    companion object {
        const val TAG = "tag_wish"
    }

    /**
     * Created on first access, so the service is looked up only once a request is made and is then
     * reused by every method.
     */
    private val api: LiveRoomApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    // ========== UI state in a single liveData ==========
    val uiState = UnPeekLiveData<WishListViewState>(WishListViewState())

    // ========== 条目 getter（取自 liveData 唯一数据源）==========
    val wishListData: WishListData?
        get() = uiState.value?.wishListData

    /**
     * 获取礼物详情
     *
     * @param scope 协程作用域
     * @param giftId 礼物ID
     * @param onSuccess 请求成功回调
     * @param onFail 请求失败回调
     */
    fun getGiftDetail(
        scope: CoroutineScope,
        giftId: Long,
        onSuccess: ((Gift) -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        // A thrown exception is kept instead of rethrown so that getErrorMessage can build the
        // failure text from it; result stays null in that case.
        scope.launch {
            var exception: Exception? = null
            val result: Repo<Gift>? = try {
                api.getWishGift(giftId)
            } catch (e: Exception) {
                exception = e
                null
            }

            // Success here depends only on a non-null payload, and return@launch skips the failure
            // block below, so at most one callback runs.
            result?.data?.let {
                Logger.info(TAG, "getGiftDetail success: gift=$it")
                onSuccess?.invoke(it)
                return@launch
            }

            // Reached when the call threw or returned no data; code and message come from whatever
            // result and exception exist, either of which may be null.
            val code = result.getErrorCode()
            val message = result.getErrorMessage(exception)
            Logger.error(TAG, "getGiftDetail fail: giftId=$giftId, code=$code, message=$message")
            onFail?.invoke(code, message)

        }
    }

    /**
     * 获取愿望单列表：成功则更新 [.wishListData]，失败则清空
     *
     * @param anchorUserId 主播用户 ID
     */
    fun refreshWishList(anchorUserId: String) {
        viewModelScope.launch {
            // Set directly on the main thread, otherwise post
            if (isMainThread()) {
                // setValue may only be called on the main thread; off it, postValue hands the
                // change over to be applied later. The new state is copied from the current one so
                // untouched fields keep their values, and a missing value stops the coroutine with
                // this exception.
                val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                uiState.value = state.copy(isLoading = true)
            } else {
                val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                uiState.postValue(state.copy(isLoading = true))
            }

            var exception: Exception? = null
            val result: Repo<WishListData>? = try {
                api.getWishList(anchorUserId)
            } catch (e: Exception) {
                exception = e
                null
            }

            val data = result?.data
            // All three conditions must hold; e.g. a response with isSuccess true but null data
            // still takes the error branch and clears the list.
            if (result != null && result.isSuccess && data != null) {
                // Stamps the requested anchor onto the returned object so readers of wishListData
                // can tell which anchor it belongs to.
                data.anchorUserId = anchorUserId
                Logger.info(TAG, "getWishList success: result=$data")
                if (isMainThread()) {
                    val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                    uiState.value = state.copy(isLoading = false, wishListData = data, errorCode = null, errorMessage = null)
                } else {
                    val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                    uiState.postValue(state.copy(isLoading = false, wishListData = data, errorCode = null, errorMessage = null))
                }
            } else {
                val code = result.getErrorCode()
                val message = result.getErrorMessage(exception)
                Logger.error(TAG, "getWishList fail: code=$code, message=$message")
                if (isMainThread()) {
                    val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                    // Failure also drops previously loaded data, so wishListData reads null until
                    // a later refresh succeeds.
                    uiState.value = state.copy(isLoading = false, wishListData = null, errorCode = code, errorMessage = message)
                } else {
                    val state = uiState.value ?: throw NullPointerException("LiveData<${WishListViewState::class.java}> not contain value.")
                    uiState.postValue(state.copy(isLoading = false, wishListData = null, errorCode = code, errorMessage = message))
                }
            }
        }
    }

    /**
     * 保存愿望单
     *
     * @param scope       协程作用域（默认 [AppScope]）
     * @param wishListData 待保存的愿望单数据（由调用方构造，含 wishListVOS，每条含 sort、wishGiftVO.giftId、needGiftCount）
     * @param onSuccess   请求成功回调
     * @param onFail      请求失败回调
     */
    fun saveWishList(
        scope: CoroutineScope = AppScope,
        wishListData: WishListData,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var exception: Exception? = null
            val result: Repo<Any>? = try {
                // Each item becomes a map of sort, gift id and needed count, so two items give a
                // list of two maps; a null item list becomes an empty list and a null wishGiftVO
                // puts a null giftId in its map. Building the body inside try sends any failure
                // here to onFail too.
                val wishListDTOS = wishListData.wishListVOS?.map { vo ->
                    mapOf(
                        "sort" to vo.sort,
                        "giftId" to vo.wishGiftVO?.giftId,
                        "needGiftCount" to vo.needGiftCount
                    )
                }.orEmpty()
                val body = mapOf<String, Any>("wishListDTOS" to wishListDTOS)
                api.saveWish(body)
            } catch (e: Exception) {
                exception = e
                null
            }

            // Only isSuccess is checked; any payload in the response is ignored.
            if (result != null && result.isSuccess) {
                Logger.info(TAG, "saveWishList success: wishListData=$wishListData")
                onSuccess?.invoke()
            } else {
                val code = result.getErrorCode()
                val message = result.getErrorMessage(exception)
                Logger.error(TAG, "saveWishList fail: wishListData=$wishListData, code=$code, message=$message")
                onFail?.invoke(code, message)
            }
        }
    }
}
