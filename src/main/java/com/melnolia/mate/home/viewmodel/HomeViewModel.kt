/*
 * Keeps the home screen's data for UI observers: a list of online anchors, line info for a target,
 * mate tags and user details, plus updates to push status and the user's sexual field. Requests go
 * through two services that are created from ApiClient on first use. Most results reach the UI as
 * LiveData posts; getUserDetail returns its response directly, and the two update methods report
 * through callbacks. The anchors buffer and the page counter are shared state. rotationChat
 * gathers anchors across chained requests, and fetchLineInfo also raises page, which uses up one
 * of rotationChat's refetches.
 */
package com.melnolia.mate.home.viewmodel

import app.account.UserManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.HomeApi
import app.api.UserApi
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.home.bean.AnchorStateData
import com.melnolia.mate.home.bean.InterestEntity
import com.melnolia.mate.home.users.AnchorsData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.state.OnlineAnchorState

class HomeViewModel : ViewModel() {

    /**
     * Created on first access through the homeApi delegate. This UserApi service serves line info,
     * rotation, tags and both update calls.
     */
    private val homeApiLazy: Lazy<UserApi> = lazy {
        ApiClient.getService(UserApi::class.java)
    }

    private val userApiLazy: Lazy<HomeApi> = lazy {
        ApiClient.getService(HomeApi::class.java)
    }

    private val homeApi: UserApi by homeApiLazy
    private val userApi: HomeApi by userApiLazy

    /**
     * Gathers anchors across chained rotationChat requests. It is cleared only when targetPage is
     * 0, and it is copied before posting so observers never see later additions.
     */
    private val anchors = ArrayList<AnchorsData.Vo>()

    // Raised by every request; rotationChat stops refetching once it passes 3
    var page = 0

    private val mutableListState: MutableLiveData<OnlineAnchorState> =
        MutableLiveData<OnlineAnchorState>()
    val listState: LiveData<OnlineAnchorState> = mutableListState

    private val mutableLineInfo: MutableLiveData<AnchorStateData> = MutableLiveData()
    val lineInfo: LiveData<AnchorStateData> = mutableLineInfo

    private val mutableMateTags: MutableLiveData<List<InterestEntity>> = MutableLiveData()
    val mateTags: MutableLiveData<List<InterestEntity>>
        get() = mutableMateTags

    /**
     * Skips the request when no user is logged in. Line info is posted only when the response
     * succeeds and carries data; on failure it is logged and lineInfo keeps its previous value.
     */
    fun fetchLineInfo(targetId: String) {
        if (UserManager.userInfo == null) {
            Logger.info(TAG, "rotationChat cancel: loginUser is null")
            return
        }
        Logger.info(TAG, "rotationChat start")
        viewModelScope.launch {
            try {
                page++
                val repo = homeApi.getLineInfo(mutableMapOf<String, Any>("targetIds" to arrayOf(targetId)))
                val data = repo.data
                if (repo.isSuccess && data != null) {
                    Logger.info(TAG, "getLineInfo onSuccess: $repo")
                    mutableLineInfo.postValue(data)
                } else {
                    Logger.warn(TAG, "getLineInfo onFail: ${repo.message}")
                }
            } catch (e: Exception) {
                Logger.warn(TAG, "getLineInfo onFail: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the response as it is, whether successful or not; null means the call threw.
     */
    suspend fun getUserDetail(userId: String): Repo<UserInfo>? {
        try {
            return userApi.showUserDetail(mapOf("chatUserId" to userId))
        } catch (e: Exception) {
            Logger.error("tag", "getUserDetail fail", e)
        }
        return null
    }

    /**
     * targetPage defaults to the current page, so the chained call continues without clearing.
     * Example: rotationChat(10, 0) clears, and the first request sets page to 1 and returns 2
     * anchors. Since 2 is in 1..3 and 1 <= 3, it calls again. If later requests add nothing, pages
     * 2 and 3 also refetch, and at page 4 the chain stops and posts the 2 anchors.
     */
    fun rotationChat(size: Int, targetPage: Int = page) {
        page = targetPage

        // The buffer is cleared before the login check, so a logged-out call with targetPage 0
        // still empties it but posts nothing.
        if (targetPage == 0) {
            anchors.clear()
        }

        if (UserManager.userInfo == null) {
            Logger.info(TAG, "rotationChat cancel: loginUser is null")
            return
        }
        Logger.info(TAG, "rotationChat start")
        viewModelScope.launch {
            try {
                page++
                val repo = homeApi.rotationChat(mapOf("size" to size))
                val data = repo.data
                if (repo.isSuccess && data != null) {
                    Logger.info(TAG, "rotationChat onSuccess: $repo")
                    // Null entries in vos are dropped, and a null vos adds nothing.
                    data.vos?.let {
                        anchors.addAll(it.filterNotNull())
                    }
                    // Too few anchors so far: fetch again while the request count allows it
                    if (anchors.size in 1..3 && page <= 3) {
                        rotationChat(size)
                    } else {
                        // Reached when no anchors were collected, more than 3 were, or page has
                        // passed 3; isEmpty marks the first case.
                        mutableListState.postValue(
                            OnlineAnchorState(
                                isLoading = false,
                                data = ArrayList(anchors),
                                isEmpty = anchors.isEmpty()
                            )
                        )
                    }
                    // Skips the failure branch below, which handles responses that are
                    // unsuccessful or carry no data.
                    return@launch
                }
                Logger.warn(TAG, "rotationChat onFail: ${repo.message}")
                // The failure state carries only the message; anchors already collected stay in
                // the buffer for the next call.
                mutableListState.postValue(
                    OnlineAnchorState(
                        isLoading = false,
                        errorMsg = repo.message
                    )
                )
            } catch (e: Exception) {
                Logger.warn(TAG, "rotationChat onFail: ${e.message}")
                mutableListState.postValue(
                    OnlineAnchorState(
                        isLoading = false,
                        errorMsg = e.message
                    )
                )
                e.printStackTrace()
            }
        }
    }

    fun getMateTag(targetId: String) {
        viewModelScope.launch {
            try {
                val repo = homeApi.getMateTags(mapOf("parentId" to targetId))
                val data = repo.data
                val tags = data?.vos
                // A success with no data still posts an empty list, so observers get a value; a
                // failure is only logged.
                if (repo.isSuccess) {
                    mutableMateTags.postValue(tags ?: emptyList())
                } else {
                    Logger.warn(TAG, "getMateTag onFail: ${repo.message}")
                }
            } catch (e: Exception) {
                Logger.warn(TAG, "getMateTag onFail: ${e.message}")
            }
        }
    }

    companion object {
        const val TAG = "tag_home"
    }

    val pushEnabled = MutableLiveData<Boolean>(false)

    /**
     * Sets the value directly, so it must be called on the main thread, unlike the posts used
     * elsewhere.
     */
    fun setPushEnabled(enabled: Boolean) {
        pushEnabled.value = enabled
    }

    /**
     * Runs in the caller's scope, so it is cancelled with that scope rather than with this view
     * model. It sends pushStatus 1 when enabled and 2 when disabled, and it does not change
     * pushEnabled.
     */
    fun updatePushStatus(
        scope: CoroutineScope,
        isNotificationEnabled: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<*>? = null
            var e: Exception? = null
            try {
                repo = homeApi.updatePushStatus(mapOf("pushStatus" to if (isNotificationEnabled) 1 else 2))
            } catch (ex: Exception) {
                e = ex
            }
            if (repo?.isSuccess == true) {
                Logger.debug("tag", "updatePushStatus success isNotificationEnabled=$isNotificationEnabled")
                onSuccess?.invoke()
            } else {
                Logger.debug("tag", "updatePushStatus fail isNotificationEnabled=$isNotificationEnabled")
                // repo is null here when the call threw; in that case the caught exception is
                // passed to getErrorMessage.
                onFail?.invoke(repo.getErrorCode(), repo.getErrorMessage(e))
            }
        }
    }

    fun updateUserSexual(scope: CoroutineScope, sexual: Int, onSuccess: (() -> Unit)? = null, onFail: ((Int, String) -> Unit)? = null) {
        scope.launch {
            var repo: Repo<*>? = null
            var e: Exception? = null
            try {
                repo = homeApi.updateMyselfDetail(mapOf("sexual" to sexual))
            } catch (ex: Exception) {
                e = ex
                Logger.error("tag", "updateUserSexual fail", ex)
            }
            if (repo?.isSuccess == true) {
                // The cached user is updated only after success, and only if a user is logged in.
                UserManager.userInfo?.sexual = sexual
                onSuccess?.invoke()
            } else {
                onFail?.invoke(repo.getErrorCode(), repo.getErrorMessage(e))
            }
        }
    }
}
