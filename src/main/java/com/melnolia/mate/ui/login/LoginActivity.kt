/*
 * Hosts the login screen. On a fresh start it shows LoginFragment with the launch intent's extras
 * as its arguments, shows a toast if the token has expired, and may ask once for notification
 * permission. A new intent rebuilds the fragment so the new extras reach it.
 */
package com.melnolia.mate.ui.login

import app.account.UserManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import ui.bar.BarSpec
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.ui.R
import app.common.AppPreferences
import app.common.ResourceUtils

@Route(path = "/app/login")
class LoginActivity : AbsBaseActivity() {

    override val barSpec: BarSpec
        get() = BarSpec(
            0,
            ResourceUtils.getColor(R.color.windowBackground),
            BarSpec.BarMode.Dark,
            BarSpec.BarMode.Dark,
            true,
            false
        )

    companion object {
        /**
         * 启动 [LoginActivity] 页面
         */
        fun launch(activity: Activity, pageSource: String? = null) {
            // NEW_TASK with CLEAR_TASK clears the existing task, so this page starts alone in it.
            val intent = Intent(activity, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // A null pageSource is still stored; LoginFragment receives it through the intent
                // extras.
                putExtra("page_source", pageSource)
            }
            activity.startActivity(intent)
        }
    }

    fun requestNotificationPermission() {
        // Runs only on Android 13+. The flag is stored before the request, so the prompt appears
        // at most once, even if it is denied.
        if (!PermissionLite.areNotificationsEnabled(this)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && !AppPreferences.getFirstNotificationRequest()
        ) {
            AppPreferences.setFirstNotificationRequest(true)
            PermissionLite.requestNotificationsPermission(this, false)
        }
    }

    fun showLoginFragment() {
        val fragment: Fragment = LoginFragment().apply {
            arguments = intent?.extras
        }
        // Replace, not add, so repeated calls swap the fragment. The synchronous commit tolerates
        // running after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, LoginFragment::class.java.name)
            .commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.melnolia.mate.R.layout.activity_login)
        // On restore the fragment manager recreates the fragment, so adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            showLoginFragment()
        }

        //登录页面token过期后的提示逻辑
        if (UserManager.isTokenExpired) {
            UserManager.showToast(UserManager.logoutMessage ?: ResourceUtils.getString(R.string.toast_token_expired))
        }
        requestNotificationPermission()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // showLoginFragment reads intent?.extras, so the new intent must be set first.
        setIntent(intent)
        showLoginFragment()
    }
}
