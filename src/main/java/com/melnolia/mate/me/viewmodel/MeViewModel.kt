/*
 * Backs the "me" screens with network requests, each launched as a coroutine that reports its
 * result through a LiveData field. Most requests get the UserApi service from ApiClient and check
 * isSuccess. On success they post the data; on failure they show the server message as a toast;
 * exceptions are logged or toasted and go no further. Blacklist and line-status requests go
 * through MeModel instead. The current user is read from UserManager, and userInfoCallback copies
 * each delivered user into userInfoLiveData and lineStatusLiveData.
 */
package com.melnolia.mate.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolia.mate.account.R
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.me.bean.BalanceDetailBean
import com.melnolia.mate.me.bean.DisturbBean
import com.melnolia.mate.me.bean.TagIdEntry
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.account.LiveRole
import app.account.UserInfoConsumer
import app.account.UserManager
import app.common.ResourceUtils
import app.logging.Logger
import app.me.action.ActionType
import app.me.action.MeModel
import app.model.DisturbRepo
import app.model.enums.Gender
import app.network.ApiClient
import app.network.api.UserApi
import app.toast.ToastHelper
import app.tracking.EventReporter
import kotlinx.coroutines.launch
import retrofit2.HttpException
import app.errors.ApiException2

/**
 * Every request runs in viewModelScope, so unfinished requests are cancelled when the ViewModel is
 * cleared.
 */
class MeViewModel : ViewModel() {

    /**
     * Handles blacklist and line-status requests; changeStatus and showBlackList treat a null
     * result from it as a failure.
     */
    private val repository = MeModel()

    /** 用户信息 */
    val userInfoLiveData = MutableLiveData<UserInfo>()
    /**
     * Reads UserManager on every access rather than caching, so displayId follows a user swapped
     * in by modifyUserInfo; with no user it renders "ID:null".
     */
    val currentUser get() = UserManager.userInfo

    /** 用户Id 展示文本 */
    val displayId: String get() = "ID:${currentUser?.uid}"

    /** 注销结果 */
    val cancellationLiveData = UnPeekLiveData<Boolean>()

    /** 标签列表 */
    val tagIdLiveData = UnPeekLiveData<TagIdEntry>()

    /** 黑名单分页列表 */
    val userPageLiveData = UnPeekLiveData<PageInfo<UserInfo>?>()

    /** 余额详情列表 */
    val balanceDetailLiveData = UnPeekLiveData<BalanceDetailBean?>()

    /** 勿扰信息 */
    val disturbLiveData = UnPeekLiveData<DisturbBean>()

    /** 勿扰状态更新结果 */
    val disturbStatusLiveData = UnPeekLiveData<DisturbRepo?>()

    /** 上线状态 */
    val lineStatusLiveData = MutableLiveData<Int>()

    /**
     * Uses setValue rather than postValue, so the caller must deliver the user on the main thread.
     */
    val userInfoCallback = object : UserInfoConsumer {
        override fun onUserInfo(userInfo: UserInfo) {
            userInfoLiveData.value = userInfo
            lineStatusLiveData.value = userInfo.lineStatus
        }
    }

    //获取余额详情列表
    fun getBalanceDetailList(pageNum: Int, month: Int, year: Int, pageSize: Int) {
        viewModelScope.launch {
            try {
                // The page number goes to the server under the key "current", not "pageNum".
                val body = mapOf(
                    "current" to pageNum,
                    "month" to month,
                    "year" to year,
                    "pageSize" to pageSize
                )
                val res = ApiClient.getService(UserApi::class.java).getBalanceDetail(body)
                if (res.isSuccess) {
                    // The response data is nullable and is posted as is, so observers must handle
                    // a null page.
                    balanceDetailLiveData.postValue(res.data)
                } else {
                    ToastHelper.showShortToast(res.message)
                }
            } catch (e: Exception) {
                // A thrown failure is only logged: nothing is posted and no toast is shown, so the
                // screen keeps its previous data.
                Logger.error(TAG, "getBalanceDetailList exception", e)
            }
        }
    }

    //获取勿扰信息
    fun getDisturbInfo() {
        viewModelScope.launch {
            try {
                val res = ApiClient.getService(UserApi::class.java).getDisturbInfo()
                if (res.isSuccess) {
                    disturbLiveData.postValue(res.data)
                } else {
                    // Unlike the balance request, a failed response here is logged as well as
                    // toasted.
                    Logger.warn(TAG, "getDisturbInfo fail ${res.message}")
                    ToastHelper.showShortToast(res.message)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "getDisturbInfo exception", e)
            }
        }
    }

    /** 修改用户信息 */
    fun modifyUserInfo(
        avatarUrl: String? = null,
        nickName: String? = null,
        age: Int? = null,
        gender: Gender? = null,
        mateTag: List<Int>? = null,
    ) {
        viewModelScope.launch {
            try {
                // Only arguments that were passed enter the body, so the server receives a partial
                // update; for example, passing only age sends {"age": 30}.
                val params = mutableMapOf<String, Any>()
                avatarUrl?.let { params["avatarUrl"] = it }
                nickName?.let { params["nickName"] = it }
                age?.let { params["age"] = it }
                // The enum's value is sent, not the enum itself, and tags go out under the plural
                // key "mateTags".
                gender?.let { params["gender"] = it.value }
                mateTag?.let { params["mateTags"] = it }

                val res = ApiClient.getService(UserApi::class.java).updateMyself(params)
                if (res.isSuccess) {
                    // The local copy is updated only after the server accepts the change. The
                    // fields keep the stored values when none is passed; the avatar
                    // becomes "" only if none was stored.
                    UserManager.userInfo = UserManager.userInfo?.copy(
                        age = age ?: UserManager.userInfo?.age,
                        nickName = nickName ?: UserManager.userInfo?.nickName,
                        avatarUrl = avatarUrl ?: UserManager.userInfo?.avatarUrl ?: "",
                        gender = gender ?: UserManager.userInfo?.gender,
                    )
                    UserManager.saveUserInfo()
                    // The copy above keeps the old tags: a tag change reloads the saved user.
                    mateTag?.let { UserManager.refreshUserInfo() }
                } else {
                    ToastHelper.showShortToast(res.message)
                    Logger.error(TAG, "loadUser onFail: ${res.message}")
                }

            } catch (e: HttpException) {
                Logger.error(TAG, "loadUser exception", e)
            } catch (e: Exception) {
                Logger.error(TAG, "loadUser exception", e)
            }
        }
    }

    //设置勿扰状态
    fun updateDisturbStatus(status: Int) {
        viewModelScope.launch {
            try {
                // On success the requested status is echoed back, not a value read from the
                // response.
                val body = mapOf("disturbStatus" to status)
                val res = ApiClient.getService(UserApi::class.java).updateDisturbStatus(body)
                if (res.isSuccess) {
                    disturbStatusLiveData.postValue(DisturbRepo(status = status))
                } else {
                    Logger.warn(TAG, "updateDisturbStatus fail ${res.message}")
                    ToastHelper.showShortToast(res.message)
                    // The failure and exception paths both post DisturbRepo(false), so observers
                    // get a result on each of the three paths.
                    disturbStatusLiveData.postValue(DisturbRepo(false))
                }
            } catch (e: Exception) {
                Logger.error(TAG, "updateDisturbStatus exception", e)
                disturbStatusLiveData.postValue(DisturbRepo(false))
            }
        }
    }

    //更新上线状态
    fun updateLineStatus(status: Int) {
        viewModelScope.launch {
            val user = currentUser
            // Role comes from userType; isHost can be true only when isClient is false, and a user
            // of any other type, or no user, leaves both false.
            val isClient = user?.userType == LiveRole.Client.value
            val isHost = !isClient && user?.userType == LiveRole.Host.value
            // The status change is reported before the repository request and whatever its
            // outcome.
            EventReporter.reportOnlineStatusChange(status)
            // The status is passed to the repository as a string, e.g. 1 becomes "1".
            repository.updateLineStatus(isClient, isHost, status.toString())
        }
    }

    //用户注销
    fun userCancellation(accountId: String) {
        viewModelScope.launch {
            try {
                // Only success is posted, as true; every failure shows a toast and leaves
                // cancellationLiveData untouched.
                val res = ApiClient.getService(UserApi::class.java).cancelAccount(accountId)
                if (res.isSuccess) {
                    cancellationLiveData.postValue(true)
                } else {
                    ToastHelper.showShortToast(res.message)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "userCancellation exception", e)
                ToastHelper.showShortToast(e.message)
            } catch (e: Exception) {
                Logger.error(TAG, "userCancellation exception", e)
                ToastHelper.showShortToast(e.message)
            }
        }
    }

    //移除黑名单
    fun changeStatus(method: ActionType, userId: String) {
        viewModelScope.launch {
            try {
                // The request always sends ActionType.UnBlack for the given user.
                val res = repository.changeStatus(ActionType.UnBlack, userId)
                if (res != null && res.isSuccess) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_op_success))
                    // On success the blacklist is fetched again in a separate coroutine, so
                    // userPageLiveData receives the updated list after the toast.
                    showBlackList()
                } else {
                    val msg =
                        res?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(msg)
                }
            } catch (e: Exception) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }

    //获取标签列表
    fun getMateTag(targetId: String) {
        viewModelScope.launch {
            try {
                // The target id goes to the server as "parentId".
                val body = mapOf("parentId" to targetId)
                val res = ApiClient.getService(UserApi::class.java).getMateTag(body)
                if (res.isSuccess) {
                    tagIdLiveData.postValue(res.data)
                } else {
                    // Failures are only logged, and no toast is shown here.
                    Logger.error(TAG, "getMateTag onFail: ${res.message}")
                }
            } catch (e: Exception) {
                Logger.error(TAG, "getMateTag onFail: ${e.message}")
            }
        }
    }

    //获取黑名单列表
    fun showBlackList() {
        viewModelScope.launch {
            try {
                // No page arguments are sent; the repository decides which page comes back, and
                // its nullable data is posted as is.
                val res = repository.showBlackList()
                if (res != null && res.isSuccess) {
                    userPageLiveData.postValue(res.data)
                } else {
                    val msg =
                        res?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(msg)
                }
            } catch (e: Exception) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }

    companion object {
        /**
         * Used as the log tag by every Logger call in this class.
         */
        const val TAG = "MeViewModel"
    }
}
