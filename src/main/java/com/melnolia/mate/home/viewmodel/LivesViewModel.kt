/*
 * Fetches live-room home screen data from HomeApi in coroutines on viewModelScope, and publishes
 * each result through its own UnPeekLiveData, which the UI reads through the getter methods. Each
 * request method launches independently, so calls can overlap and their results arrive in
 * completion order. All requests share the lazily created service. A response is used only when
 * isSuccess is set and, for most methods, data is non-null; otherwise the server message is shown
 * as a toast. Exceptions are caught and logged rather than propagated.
 */
package com.melnolia.mate.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.HomeApi
import app.errors.ApiException2
import app.logging.Logger
import app.network.ApiClient
import app.toast.ToastHelper
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.home.bean.RankListBean
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.core.entity.FollowLiveBean
import com.melnolia.mate.live.core.entity.LivesListBean
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.launch

class LivesViewModel : ViewModel() {
    companion object {
        const val TAG = "tag_lives"
    }

    /**
     * Created from ApiClient on first access, then reused by every request below.
     */
    val apiService by lazy { ApiClient.getService(HomeApi::class.java) }
    /**
     * Receives null on any livesChat failure, so observers can tell a failed page from a loaded
     * one.
     */
    private val livesListData = UnPeekLiveData<LivesListBean?>()
    private val hostDetailData = UnPeekLiveData<UserInfo?>()
    private val dailyRankListData = UnPeekLiveData<RankListBean?>()
    private val otherRankListData = UnPeekLiveData<RankListBean?>()
    private val loadingData = UnPeekLiveData<Boolean>()
    private val bannerData = UnPeekLiveData<BannerResult?>()
    private val followListData = UnPeekLiveData<FollowLiveBean?>()

    /**
     * On failure nothing is posted to bannerData, so observers keep their last banner. Only a
     * non-success response shows a toast; a thrown exception is only logged.
     */
    fun getActiveBanner(bannerType: Int) {
        Logger.d(TAG, "getActiveBanner start")
        viewModelScope.launch {
            try {
                val result = apiService.getBannerConfig(mapOf("bannerType" to bannerType))
                val data = result.data
                if (result.isSuccess && null != data) {
                    Logger.d(TAG, "getActiveBanner onSuccess: $result")
                    bannerData.postValue(result.data)
                } else {
                    Logger.w(TAG, "getActiveBanner onFail: ${result.message}")
                    ToastHelper.showShortToast(result.message)
                }
            } catch (e: Exception) {
                Logger.w(TAG, "getActiveBanner onFail: ${e.message}")
            }
        }
    }

    /**
     * Follows the same pattern as getActiveBanner: hostDetailData changes only on success with
     * non-null data.
     */
    fun getHostDetail(chatUserId: String) {
        Logger.d(TAG, "getHostDetail start")
        viewModelScope.launch {
            try {
                val result = apiService.showUserDetail(mapOf("chatUserId" to chatUserId))
                val data = result.data
                if (result.isSuccess && null != data) {
                    Logger.d(TAG, "getHostDetail onSuccess: $result")
                    hostDetailData.postValue(result.data)
                } else {
                    Logger.w(TAG, "getHostDetail onFail: ${result.message}")
                    ToastHelper.showShortToast(result.message)
                }
            } catch (e: Exception) {
                Logger.w(TAG, "getHostDetail onFail: ${e.message}")
            }
        }
    }

    /**
     * current and pageSize are sent to the server unchanged as a map, with no range checks here.
     */
    fun getLiveFollowList(current: Int, pageSize: Int) {
        Logger.d(TAG, "getLiveFollowList start")
        viewModelScope.launch {
            val map = mapOf(
                "current" to current,
                "pageSize" to pageSize
            )
            try {
                val result = apiService.liveFollow(map)
                val data = result.data
                if (result.isSuccess && null != data) {
                    Logger.d(TAG, "getLiveFollowList onSuccess: $result")
                    followListData.postValue(result.data)
                } else {
                    Logger.w(TAG, "getLiveFollowList onFail: ${result.message}")
                    // Both the failure branch and the exception branch post FollowLiveBean with 2
                    // and a null body. Observers therefore always get a value to react to, unlike
                    // the banner and host detail requests, which post nothing on failure.
                    followListData.postValue(FollowLiveBean(2, null))
                    ToastHelper.showShortToast(result.message)
                }
            } catch (e: Exception) {
                followListData.postValue(FollowLiveBean(2, null))
                Logger.w(TAG, "getLiveFollowList onFail: ${e.message}")
            }
        }
    }


    /**
     * Unlike getLiveFollowList, failures here publish a plain null rather than a marker object.
     */
    fun livesChat(current: Int, pageSize: Int) {
        Logger.d(TAG, "livesChat start")
        viewModelScope.launch {
            val map = mapOf(
                "current" to current,
                "pageSize" to pageSize
            )
            try {
                val result = apiService.liveChat(map)
                val data = result.data
                if (result.isSuccess && null != data) {
                    Logger.d(TAG, "livesChat onSuccess: $result")
                    livesListData.postValue(result.data)
                } else {
                    Logger.w(TAG, "livesChat onFail: ${result.message}")
                    livesListData.postValue(null)
                    ToastHelper.showShortToast(result.message)
                }
            } catch (e: Exception) {
                livesListData.postValue(null)
                Logger.w(TAG, "livesChat onFail: ${e.message}")
            }
        }
    }

    fun rankList(rankTimeType: Int, rankType: Int) {
        viewModelScope.launch {
            try {
                val result = apiService.getRankList(
                    mapOf(
                        "rankTimeType" to rankTimeType,
                        "rankType" to rankType
                    )
                )
                // Success alone is enough here, so a null data is still posted. The safe call
                // skips the rankType stamp in that case.
                if (result.isSuccess) {
                    // Stamps the requested rankType onto the bean so observers can tell which
                    // ranking it holds.
                    result.data?.rankType = rankType
                    // Only rankType 0 goes to dailyRankListData. Any other value, such as 1 or 2,
                    // goes to otherRankListData, so those rankings overwrite each other there.
                    if (rankType == 0) {
                        dailyRankListData.postValue(result.data)
                    } else {
                        otherRankListData.postValue(result.data)
                    }
                } else {
                    ToastHelper.showShortToast(result.message)
                }
            } catch (e: ApiException2) {
                Logger.e(TAG, "rankList exception", exception = e)
            } catch (e: Exception) {
                Logger.e(TAG, "rankList exception", exception = e)
            }
        }
    }

    /**
     * Values arrive here through postValue from the coroutines above, so observers receive them on
     * the main thread after the request completes.
     */
    fun getLivesListData(): UnPeekLiveData<LivesListBean?> {
        return livesListData
    }

    fun getHostDetailData(): UnPeekLiveData<UserInfo?> {
        return hostDetailData
    }

    fun getDailyRankListData(): UnPeekLiveData<RankListBean?> {
        return dailyRankListData
    }

    fun getOtherRankListData(): UnPeekLiveData<RankListBean?> {
        return otherRankListData
    }

    fun getLoadingData(): UnPeekLiveData<Boolean> {
        return loadingData
    }

    fun getBannerData(): UnPeekLiveData<BannerResult?> {
        return bannerData
    }

    fun getFollowListData(): UnPeekLiveData<FollowLiveBean?> {
        return followListData
    }

}
