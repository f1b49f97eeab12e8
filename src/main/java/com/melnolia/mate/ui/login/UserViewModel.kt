/*
 * Runs the login, SMS, country-list and profile-update requests for the login screens. Each
 * request runs in a coroutine and calls UserApi through ApiClient. Login, SMS and country-list
 * results go out through LiveData, either as the payload or as an ErrorRepo. That ErrorRepo is
 * built from the response code, the HTTP status, or a caught exception with code -1. Login
 * publishes userInfo only after LoginHelper.completeLogin reports success. updateRegisterInfo
 * instead needs UserManager.userInfo to be set already, and it reports through callbacks on a
 * scope the caller supplies.
 */
package com.melnolia.mate.ui.login

import app.account.UserManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApi
import auth.login.LoginHelper
import app.callback.OperationCallback
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.account.UpdateRegisterInfoResult
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.base.user.LoginType
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.login.country.bean.HotCountryList
import app.common.AppPreferences
import app.common.ResourceUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.Logger
import app.model.enums.Gender
import app.network.ApiClient
import app.network.ErrorRepo
import app.network.getErrorCode
import app.network.getErrorMessage
import retrofit2.HttpException
import wallet.WalletModel

class UserViewModel : ViewModel() {

    private val mutableUserInfo = MutableLiveData<UserInfo>()
    val userInfo: LiveData<UserInfo>
        get() = mutableUserInfo

    private val mutableLoginResult = MutableLiveData<ErrorRepo>()
    val loginResult: LiveData<ErrorRepo>
        get() = mutableLoginResult

    /**
     * Holds the whole successful sendSms response; sendSms failures are posted to registerResult,
     * not here.
     */
    private val mutableSmsResult = MutableLiveData<Any?>()
    val smsResult: LiveData<Any?>
        get() = mutableSmsResult

    private val mutableRegisterResult = MutableLiveData<ErrorRepo>()
    val registerResult: LiveData<ErrorRepo>
        get() = mutableRegisterResult

    private val mutableCountryList = MutableLiveData<HotCountryList>()
    val countryList: MutableLiveData<HotCountryList>
        get() = mutableCountryList


    /**
     * Receives the failures of loadCountryList, covering both API-level errors and thrown
     * exceptions.
     */
    private val mutableCountryError = MutableLiveData<ErrorRepo>()
    val countryError: LiveData<ErrorRepo>
        get() = mutableCountryError





    companion object {
        const val TAG = "tag_login"
    }

    /**
     * Facebook, Google and Line each have their own endpoint; any other LoginType uses the phone
     * endpoint with the same request.
     */
    fun login(loginType: LoginType, req: LoginReq) {
        // These are cleared and set before the request is launched, so UserManager.userInfo stays
        // null while it runs and after any failure.
        UserManager.userInfo = null
        UserManager.loginType = loginType

        viewModelScope.launch {
            try {
                val userApi = ApiClient.getService(UserApi::class.java)
                val loginResult = when (loginType) {
                    LoginType.Facebook -> userApi.loginWithFacebook(req)
                    LoginType.Google -> userApi.loginWithGoogle(req)
                    LoginType.Line -> userApi.loginWithLine(req)
                    else -> userApi.loginWithPhone(req)
                }
                val userInfo = loginResult.data
                // Success needs both isSuccess and non-null data; a success flag with null data
                // goes to the else branch and posts the response code and message.
                if (loginResult.isSuccess && userInfo != null) {
                    AppPreferences.setLoginType(loginType)
                    // Only phone logins persist the country code and number from the request.
                    if (loginType == LoginType.Phone) {
                        AppPreferences.setLoginMcc(req.mobileCountry)
                        AppPreferences.setLoginPhone(req.mobilePhone)
                    }

                    //openOrCreateDatabase for current userId
                    DBManager.openOrCreateDatabase(userInfo.userIdEx)
                    // The per-user database is already open when completeLogin and its callbacks
                    // run.
                    LoginHelper.completeLogin(
                        userInfo,
                        object : OperationCallback {
                            // The user is cached and saved in UserManager before userInfo is
                            // posted, so observers reacting to userInfo find UserManager already
                            // filled in.
                            override fun onSuccess() {
                                Logger.info(TAG, "login success: userInfo=$userInfo")
                                UserManager.userInfo = userInfo
                                UserManager.saveUserInfo(userInfo)

                                WalletModel.loadWallet()
                                mutableUserInfo.postValue(userInfo)
                            }
                            override fun onFail(errorCode: Int, message: String) {
                                Logger.info(TAG, "login fail: message=$message")
                                // The code and the message posted both come from completeLogin.
                                mutableLoginResult.postValue(
                                    ErrorRepo(
                                        errorCode,
                                        message
                                    )
                                )
                            }
                        })
                } else {
                    mutableLoginResult.postValue(
                        ErrorRepo(
                            loginResult.code,
                            loginResult.message
                        )
                    )
                }
            } catch (e: HttpException) {
                Logger.error(TAG, "login exception", e)
                // For an HTTP error, the code posted is the HTTP status and the message is its
                // reason phrase.
                mutableLoginResult.postValue(ErrorRepo(e.code(), e.message()))
            } catch (e: Exception) {
                Logger.error(TAG, "login exception", e)
                // Any other failure posts code -1 with a null message and the exception attached.
                mutableLoginResult.postValue(ErrorRepo(-1, null, e))
            }
        }
    }



    fun loadCountryList() {
        viewModelScope.launch {
            try {
                val userApi = ApiClient.getService(UserApi::class.java)
                val result = userApi.getHotCountryList()
                var countryList = result.data
                // As with login, a success flag without data is treated as an error.
                if (result.isSuccess && countryList != null) {
                    mutableCountryList.postValue(countryList)
                } else {
                    mutableCountryError.postValue(ErrorRepo(result.code, result.message))
                }
            } catch (e: HttpException) {
                Logger.error(TAG, "loadCountryList exception", e)
                mutableCountryError.postValue(ErrorRepo(e.code(), e.message()))
            } catch (e: Exception) {
                Logger.error(TAG, "loadCountryList exception", e)
                mutableCountryError.postValue(ErrorRepo(-1, null, e))
            }
        }
    }


    fun sendSms(mobileCountry: String, phone: String) {
        viewModelScope.launch {
            try {
                // The request body is a plain map with the keys phone and mobileCountry.
                val req = mapOf(
                    "phone" to phone,
                    "mobileCountry" to mobileCountry
                )
                val userApi = ApiClient.getService(UserApi::class.java)
                val result = userApi.sendSms(req)
                if (result.isSuccess) {
                    mutableSmsResult.postValue(result)
                } else {
                    // API errors and exceptions from sendSms are reported on registerResult, so a
                    // screen that sends codes must observe registerResult to see them.
                    mutableRegisterResult.postValue(ErrorRepo(result.code, result.message))
                }
            } catch (e: HttpException) {
                Logger.error(TAG, "sendSms exception", e)
                mutableRegisterResult.postValue(ErrorRepo(e.code(), e.message()))
            } catch (e: Exception) {
                Logger.error(TAG, "sendSms exception", e)
                mutableRegisterResult.postValue(ErrorRepo(-1, null, e))
            }
        }
    }





    /**
     * Runs on the caller's scope rather than viewModelScope, so the request lives as long as that
     * scope, and the results go only to the two optional callbacks.
     */
    fun updateRegisterInfo(
        scope: CoroutineScope,
        avatarUrl: String? = null,
        nickName: String? = null,
        gender: Gender = Gender.Unknown,
        doorBell: String? = null,
        onSuccess: ((UserInfo) -> Unit)? = null,
        onFail: ((code: Int, message: String?) -> Unit)? = null
    ) {
        val userInfo = UserManager.userInfo
        // With no logged-in user, onFail is called at once on the calling thread with -1 and a
        // localized error, and no request is made.
        if (userInfo == null) {
            onFail?.invoke(
                -1,
                ResourceUtils.getString(R.string.toast_system_error)
            )
            return
        }

        scope.launch {
            var exception: Exception? = null
            var repo: Repo<UpdateRegisterInfoResult>? = null
            try {
                // A null avatarUrl or nickName falls back to the current value and a null doorBell
                // is sent as an empty string. Gender is always sent and defaults to Unknown.
                val req = mapOf(
                    "avatarUrl" to (avatarUrl ?: userInfo.avatarUrl),
                    "nickName" to (nickName ?: userInfo.nickName),
                    "gender" to gender,
                    "doorBell" to (doorBell ?: "")
                )
                repo = ApiClient.getService(UserApi::class.java).updateRegisterInfo(req)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception is kept so that the shared failure branch below can build
                // the message from it.
                exception = e
            }
            val result = repo?.data
            if (repo != null && repo.isSuccess && result != null) {
                Logger.info(TAG, "updateRegisterInfo success: result=$result")
                var me = result.me
                // The profile fields come from result.me through safe calls, so when me is null,
                // avatarUrl, nickName, gender and sexual in the copy become null.
                var newUserInfo = userInfo.copy(
                    avatarUrl = me?.avatarUrl,
                    nickName = me?.nickName,
                    gender = me?.gender,
                    sexual = me?.sexual,
                    doorbell = result.doorbell,
                    targetUser = result.targetUser
                )
                // Only the in-memory user is replaced here; unlike login, saveUserInfo is not
                // called.
                UserManager.userInfo = newUserInfo
                onSuccess?.invoke(newUserInfo)
            } else {
                // repo is still null when the request threw, so these extensions are called on a
                // nullable receiver, and the caught exception is passed in for the message.
                var code = repo.getErrorCode()
                var message = repo.getErrorMessage(exception)
                Logger.info(TAG, "updateRegisterInfo fail: code=$code, message=$message")
                onFail?.invoke(code, message)
            }

        }

    }

}
