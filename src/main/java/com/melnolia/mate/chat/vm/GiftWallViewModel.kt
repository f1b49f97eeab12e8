/*
 * Loads a user's gift wall and exposes it as one view state. fetchGiftData waits briefly, marks
 * loading and requests the wall list. It then flattens the lit and unlit gifts into one list, with
 * a header before each non-empty group, and publishes the result; any failure ends loading with an
 * error message. fetchGiftItem requests the top users for one gift and passes the data to a
 * callback. Both requests send userInfo's user id as chatNumber.
 */
package com.melnolia.mate.chat.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api2.LiveRoomApi
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import com.melnolia.mate.live.wish.model.GiftWallData
import com.melnolia.mate.live.wish.model.GiftWallDataInfo
import com.melnolia.mate.live.wish.model.GiftWallUseItemData
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.common.ResourceUtils
import app.ext.isMainThread
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.Logger

class GiftWallViewModel : ViewModel() {
    /**
     * GiftWallApiProvider is itself a () -> LiveRoomApi, so it serves as the lazy initializer; the
     * service is created on the first apiService read.
     */
    private val apiLazy: Lazy<LiveRoomApi> = lazy(GiftWallApiProvider)
    val viewState = UnPeekLiveData<GiftWallViewState>(GiftWallViewState())


    var userInfo: UserInfo? = null

    fun fetchGiftData() {
        viewModelScope.launch {
            try {
                delay(200)
                // LiveData's value setter is for the main thread only, so updates made off that
                // thread go through postValue.
                if (isMainThread()) {
                    val state = viewState.value
                        ?: throw NullPointerException("LiveData<${GiftWallViewState::class.java}> not contain value.")
                    viewState.value = state.copy(isLoading = true)
                } else {
                    val state = viewState.value
                        ?: throw NullPointerException("LiveData<${GiftWallViewState::class.java}> not contain value.")
                    viewState.postValue(state.copy(isLoading = true))
                }
                val resp = apiService.getGiftWallList(chatNumber = "${userInfo?.userId}")
                if (resp.isSuccess) {
                    val giftWallData = resp.data

                    // Counts use list sizes, so null entries are counted even though filterNotNull
                    // drops them below. For example, 3 lit and 2 unlit gifts give totalCount 5,
                    // headers ending in "3/" and "2/" each with giftTotalNum 5, and a totalList of
                    // 7 entries.
                    val litCount = giftWallData?.litList?.size ?: 0
                    val unLitCount = giftWallData?.unLitList?.size ?: 0
                    val totalCount = litCount + unLitCount

                    val totalList = ArrayList<GiftWallUseItemData>()

                    // itemType 1 marks a group header row.
                    val litGroup = GiftWallUseItemData(
                        itemType = 1,
                        giftName = "${ResourceUtils.getString(R.string.text_lit)} $litCount/",
                        giftTotalNum = "$totalCount"
                    )

                    val unLitGroup = GiftWallUseItemData(
                        itemType = 1,
                        giftName = "${ResourceUtils.getString(R.string.text_unlit)} $unLitCount/",
                        giftTotalNum = "$totalCount"
                    )

                    // Lit gifts are tagged itemType 2, while unlit gifts keep the itemType they
                    // arrived with.
                    giftWallData?.litList?.forEach {
                        it?.itemType = 2
                    }

                    // An empty or missing group adds neither its header nor its items.
                    giftWallData?.litList?.let {
                        if (it.isNotEmpty()) {
                            totalList.add(litGroup)
                            totalList.addAll(it.filterNotNull())
                        }
                    }

                    giftWallData?.unLitList?.let {
                        if (it.isNotEmpty()) {
                            totalList.add(unLitGroup)
                            totalList.addAll(it.filterNotNull())
                        }
                    }

                    // The flattened list is stored on the response object itself. When data is
                    // null nothing is stored, and the state receives null data.
                    giftWallData?.totalList = totalList

                    if (isMainThread()) {
                        val state = viewState.value
                            ?: throw NullPointerException("LiveData<${GiftWallViewState::class.java}> not contain value.")
                        viewState.value = state.copy(isLoading = false, giftWallData = giftWallData, errorCode = null, errorMessage = null)
                    } else {
                        val state = viewState.value
                            ?: throw NullPointerException("LiveData<${GiftWallViewState::class.java}> not contain value.")
                        viewState.postValue(state.copy(isLoading = false, giftWallData = giftWallData, errorCode = null, errorMessage = null))
                    }
                } else {
                    // Goes through the catch path, so an unsuccessful response also clears loading
                    // and sets errorMessage.
                    throw IllegalStateException("getGiftWallList was not successful")
                }
            } catch (e: Exception) {
                // Any exception, including a missing state value, is logged and ends loading with an error message.
                Logger.error("GiftWallViewModel", "getData", e)
                val failed = (viewState.value ?: GiftWallViewState())
                    .copy(isLoading = false, errorMessage = e.message ?: e.toString())
                if (isMainThread()) viewState.value = failed else viewState.postValue(failed)
            }
        }
    }

    fun fetchGiftItem(giftId: Long, onSuccess: (item: GiftWallDataInfo) -> Unit) {
        viewModelScope.launch {
            try {
                val resp = apiService.getGiftWallUserTop(giftId = giftId, chatNumber = "${userInfo?.userId}")
                if (resp.isSuccess) {
                    // Null data returns without calling onSuccess, and failures are only logged,
                    // so the callback runs only on success with data.
                    onSuccess(resp.data ?: return@launch)
                }
            } catch (e: Exception) {
                Logger.error("GiftWallViewModel", "getGiftItemFragment", e)
            }
        }
    }

    private val apiService: LiveRoomApi get() = apiLazy.value

    /**
     * Each update copies the current state, so fields it does not name keep their values; a
     * failure keeps the last giftWallData.
     */
    data class GiftWallViewState(
        val isLoading: Boolean = false,
        val giftWallData: GiftWallData? = null,
        val errorCode: Int? = null,
        val errorMessage: String? = null
    )
}
