/*
 * Decides where a launch goes after the splash screen. It first hands any deep link in the
 * launching intent to DeepLinkHelper. Signed-out users go straight to login; for signed-in users
 * it waits for LoginHelper's auto-login result before routing. A successful login is routed by the
 * returned UserInfo to the main screen, the profile editor or a registration-info update. A failed
 * one is recorded as a statistics event, saved through UserManager and sent to login. Every exit
 * path launches the next screen and finishes this activity.
 */
package com.melnolia.mate.ui.splash

import app.account.AppViewModel
import app.account.UserManager
import app.analytics.AdjustTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.chat.message.IMReceiver
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.ui.login.LoginActivity
import com.melnolia.mate.ui.login.ProfileEditActivity
import com.melnolia.mate.ui.login.UserViewModel
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.config.ClientFollowHelper
import app.logging.Logger
import auth.login.LoginHelper
import auth.login.LoginState
import app.model.enums.Gender

@SuppressLint("CustomSplashScreen")
class SplashActivity : AbsBaseActivity() {
    /**
     * Used only by checkUserProfile to submit gender and doorbell for a new user.
     */
    private val userViewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle a cold start deeplink
        val deepLink = DeepLinkHelper.parseDeepLinkFromIntent(intent)
        Logger.info("tag_deeplink", "splash deepLink=$deepLink")
        // The deep link is passed on before the login check, so it is handed over on both the
        // login and the logged-in path.
        DeepLinkHelper.startFetchDeepLink(deepLink)

        if (!UserManager.isLoggedIn) {
            goLogin()
        } else {
            observeStartupState()
        }
    }

    private fun observeStartupState() {
        // The observer is attached before tryAutoLogin is called; only LoggedIn and Failed states
        // move on, and any other state leaves the splash shown.
        LoginHelper.autoLoginLiveData.observe(this) { viewState ->
            when (val state = viewState.state) {
                is LoginState.LoggedIn -> {
                    routeByUserInfo(state.loginUser)
                }

                is LoginState.Failed -> {
                    onAutoLoginFailed(state.message)
                }

                else -> Unit
            }
        }

        LoginHelper.tryAutoLogin()
    }

    private fun routeByUserInfo(info: UserInfo) {
        ClientFollowHelper.resetCounts(
            IMReceiver.syncDao,
            AppViewModel.configLiveData.value?.followPopup
        )

        // Only an explicit true counts as a new user; false or null goes straight to main. A new
        // user with a known genderEx and a non-null doorbell also goes to main. Otherwise the
        // profile editor opens when UserManager.isCompletionProfileEnabled is set, else the
        // existing values are submitted first.
        if (info.newUser == true) {
            if (info.genderEx != Gender.Unknown && info.doorbell != null) {
                loginAndEnterMain(info)
            } else {
                if (UserManager.isCompletionProfileEnabled) {
                    goProfileEdit()
                } else {
                    checkUserProfile(info)
                }
            }
        } else {
            loginAndEnterMain(info)
        }
    }

    private fun onAutoLoginFailed(reason: String) {
        // The reason is sent with the event for immediate upload and stored before leaving for
        // login; an empty reason comes from checkUserProfile when its failure carries no message.
        StatisticsCenter.addEvent(
            "user_automatic_login_fail",
            mapOf<String, Any>("reason" to reason),
            true
        )
        UserManager.saveLoginFailure(reason)
        goLogin()
    }

    private fun loginAndEnterMain(info: UserInfo) {
        StatisticsCenter.addEvent("user_automatic_login", uploadImmediately = true)
        AdjustTracker.trackConsecutiveLoginEvent(info.userIdEx)
        goMain()
    }

    private fun goLogin() {
        LoginActivity.launch(this)
        finish()
    }

    private fun goMain() {
        MainActivity.launch()
        finish()
    }

    private fun goProfileEdit() {
        ProfileEditActivity.launch(this)
        finish()
    }

    private fun checkUserProfile(info: UserInfo) {
        userViewModel.updateRegisterInfo(
            lifecycleScope,
            gender = info.gender ?: Gender.Unknown,
            doorBell = info.doorbell,
            onSuccess = { loginAndEnterMain(info) },
            onFail = { _, message -> onAutoLoginFailed(message ?: "") }
        )
    }

    companion object {
        /**
         * NEW_TASK plus CLEAR_TASK drop the task's existing activities so the splash starts on its
         * own; uri is set as the intent's data, and onCreate hands that intent to DeepLinkHelper.
         */
        fun start(activity: Activity, uri: Uri? = null) {
            val intent = Intent(activity, SplashActivity::class.java)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
    }
}
