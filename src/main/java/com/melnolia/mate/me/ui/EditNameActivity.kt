/*
 * Lets the user edit their nickname and save it through MeViewModel. The field starts with the
 * current nickname from UserManager and has a length limit with a counter view. Done validates the
 * trimmed input and sends it with the existing avatar and age, so only the name changes. The
 * screen closes when UserManager delivers user info to the consumer registered in onCreate and
 * removed in onDestroy.
 */
package com.melnolia.mate.me.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.me.R
import com.melnolia.mate.me.databinding.ActivityEditNameBinding
import com.melnolia.mate.me.viewmodel.MeViewModel
import app.push.PushFilter
import app.push.PushHandler
import app.account.UserInfoConsumer
import app.account.UserManager
import app.ext.setMaxLength
import app.ext.setTextKeepCursor
import app.scope2.applyPadding
import app.scope2.setOnThrottledClickListener
import app.scope2.trimmedText
import app.toast.ToastHelper
import ui.bar.StatusBarSpec
import ui.bar.StatusBarUtils
import androidx.activity.viewModels

class EditNameActivity : AbsBaseActivity(), PushHandler, PushFilter {

    companion object {
        const val TAG = "edit_name_activity"

        fun start(context: Context) {
            val intent = Intent(context, EditNameActivity::class.java)
            context.startActivity(intent)
        }
    }

    override val themeConfig: StatusBarSpec get() {
        return StatusBarSpec(
            statusBarColor = Color.TRANSPARENT,
            statusMode = StatusBarSpec.StatusMode.Dark
        )
    }

    private val binding by lazy {
        ActivityEditNameBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<MeViewModel>()

    @SuppressLint("SetTextI18n")
    private fun initViews() {

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        binding.root.applyPadding(
            top = statusBarHeight
        )

        // 16 is passed as the limit, and tvCount is handed over as the view tied to it.
        binding.etName.setMaxLength(16, view = binding.tvCount)
        // If no user is loaded, the nickname passed here is null.
        binding.etName.setTextKeepCursor(UserManager.userInfo?.nickNameEx)
        binding.tvCancel.setOnThrottledClickListener {
            finish()
        }
        binding.ivClear.setOnThrottledClickListener {
            // Clearing goes through setTextKeepCursor like the initial fill, rather than setting
            // the text directly.
            binding.etName.setTextKeepCursor("")
        }
        binding.tvDone.setOnThrottledClickListener {
            onDoneClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        observeUser()
    }

    private fun observeUser() {
        UserManager.addUserInfoConsumer(userInfoListener)
    }

    /**
     * Property initializers run at construction, so this listener exists before onCreate registers
     * it. Any user info delivery closes the screen, not only one caused by this edit.
     */
    private val userInfoListener = object : UserInfoConsumer {
        override fun onUserInfo(userInfo: UserInfo) {
            finish()
        }
    }

    private fun onDoneClick() {
        val userName = binding.etName.trimmedText(true)
        // Whitespace-only input counts as blank, so it triggers the toast and no request is sent.
        if (userName.isBlank()) {
            ToastHelper.showShortToastRes(R.string.boba_input_nickname)
            return
        }
        // Avatar and age are re-sent from the cached user, so the request keeps them unchanged;
        // either is null when no user is cached.
        viewModel.modifyUserInfo(
            avatarUrl = UserManager.userInfo?.avatarUrl,
            nickName = userName,
            age = UserManager.userInfo?.age
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops UserManager from keeping a reference to this finished activity
        // through the listener.
        UserManager.removeUserInfoConsumer(userInfoListener)
    }
}
