/*
 * Runs the profile-completion step for a logged-in account that has no profile yet. If no user is
 * logged in, it logs out, opens the login screen and closes itself. Otherwise it fills the
 * nickname, avatar, gender and invite code from the stored UserInfo. The Next button is enabled
 * only when the nickname is not blank and a gender is chosen. Avatar picking asks for media
 * permission, then crops and uploads the image, and keeps the returned URL. Submitting sends the
 * collected fields through the view model; on success it records analytics and preferences and
 * opens the main screen.
 */
package com.melnolia.mate.ui.login

import app.image.loadImageSimple
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.UserManager
import app.analytics.AdjustTracker
import app.common.AppPreferences
import app.ext.getText
import app.ext.setTextKeepCursor
import app.http.ImageUploader
import app.image.ImageSize
import app.image.clearImage
import app.model.enums.Gender
import app.picture.MediaSelector
import app.picture.SelectorCallback
import app.picture.cutFileOf
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.click.DebouncedClickListener
import com.melnolia.mate.R
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.base.utils.runWhenActiveWith1
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.databinding.LayoutProfileEditActivityBinding
import com.melnolia.mate.ui.main.MainActivity
import com.luck.picture.lib.entity.LocalMedia
import com.aldavia.boba.log.statistics.StatisticsCenter
import text.SimpleTextWatcher
import ui.bar.BarSpec

class ProfileEditActivity : AbsBaseActivity(), PageInfo2 {
    private val binding by lazy {
        LayoutProfileEditActivityBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<UserViewModel>()
    /**
     * Set only when an avatar upload succeeds, so submit sends null unless the user uploaded a new
     * image on this screen, even if the account already shows one.
     */
    private var avatarUrl: String? = null
    /**
     * The first non-null code passed to setInviteCode is kept, and later calls are ignored.
     */
    private var inviteCode: String? = null
    /**
     * Unknown means no choice has been made yet; it keeps Next disabled and is rejected again in
     * onSubmitClick.
     */
    private var gender: Gender = Gender.Unknown

    companion object {
        /**
         * The code travels as the "inviteCode" extra, which onCreate reads; a null code simply
         * leaves the extra absent.
         */
        fun launch(activity: Activity, inviteCode: String? = null) {
            val intent = Intent(activity, ProfileEditActivity::class.java)
            intent.putExtra("inviteCode", inviteCode)
            activity.startActivity(intent)
        }
    }

    override val pageName: String = "completion_profile"

    override val barSpec: BarSpec = BarSpec()

    // 邀请码只设置一次，非空时锁定输入框
    private fun setInviteCode(code: String?) {
        // onCreate calls this with the intent extra before bindUserInfo calls it with
        // userInfo.doorbell, so a non-null intent code wins. For example, intent "AB12C" and
        // doorbell "ZZZZZ" leave the field showing AB12C, locked. A blank but non-null code is
        // stored and shown, but the field stays editable.
        if (inviteCode == null) {
            this.inviteCode = code
            binding.etInviteCode.setTextKeepCursor(code)
            if (!code.isNullOrBlank()) {
                binding.etInviteCode.isEnabled = false
                KeyboardHelper.hideSoftInput(binding.etInviteCode, true)
            }
        }
    }

    /**
     * The body is empty and super is not called, so Back does nothing. The screen closes only
     * after a successful submit or the login redirect.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // 确保账号已登录
        val userInfo = UserManager.userInfo
        // Returning before bindUserInfo means no listeners or fields are set up for a missing
        // user.
        if (userInfo == null) {
            UserManager.logout()
            LoginActivity.launch(this@ProfileEditActivity)
            finish()
            return
        }
        setInviteCode(intent?.getStringExtra("inviteCode"))
        bindUserInfo(userInfo)
    }

    /**
     * Fills the fields first, then attaches listeners, and ends with updateSubmitState so the
     * button matches the prefilled values.
     */
    private fun bindUserInfo(userInfo: UserInfo) {
        binding.tvNext.setOnClickListener(DebouncedClickListener {
            onSubmitClick()
        })
        binding.etNickname.setTextKeepCursor(userInfo.nickNameEx)
        // Clearing the image cancels any earlier load, so no stale picture stays in the header
        // when the account has no avatar.
        if (userInfo.avatarUrl.isNullOrBlank()) {
            clearImage(binding.rivHeader)
            binding.rivHeader.setImageDrawable(null)
        } else {
            binding.rivHeader.loadImageSimple(
                userInfo.avatarUrl,
                R.drawable.icon_placeholder,
                size = ImageSize.L
            )
        }
        // A null gender maps to Unknown, which clears the radio group.
        gender = userInfo.gender ?: Gender.Unknown
        when (gender) {
            Gender.Male -> {
                binding.rgGender.check(binding.radioMale.id)
            }

            Gender.Female -> {
                binding.rgGender.check(binding.radioFeMale.id)
            }

            Gender.Unknown -> {
                binding.rgGender.clearCheck()
            }
        }
        // This listener is registered after the initial check, so prefilling does not fire it. Any
        // checked id other than the male button becomes Female.
        binding.rgGender.setOnCheckedChangeListener { group, checkedId ->
            gender = if (checkedId == binding.radioMale.id) {
                Gender.Male
            } else {
                Gender.Female
            }
            updateSubmitState()
        }
        setInviteCode(userInfo.doorbell)
        binding.cslAvatar.setOnClickListener(DebouncedClickListener {
            pickAvatar()
        })
        binding.etNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // 邀请码统一转为大写，输入满 5 位时收起键盘
        binding.etInviteCode.addTextChangedListener(object : SimpleTextWatcher() {
            // Rewrites the text in upper case, with this watcher removed first so the rewrite does
            // not call it again; it is re-added afterwards. For example, typing "ab1c2" becomes
            // "AB1C2" with the cursor at the end, and because the length is exactly 5 the keyboard
            // hides.
            override fun afterTextChanged(s: Editable?) {
                val inputCode = s?.toString()?.uppercase() ?: ""
                binding.etInviteCode.removeTextChangedListener(this)
                binding.etInviteCode.setTextKeepCursor(inputCode)
                binding.etInviteCode.setSelection(inputCode.length)
                if (inputCode.length == 5) {
                    KeyboardHelper.hideSoftInput(binding.etInviteCode, true)
                }
                binding.etInviteCode.addTextChangedListener(this)
                updateSubmitState()
            }
        })
        updateSubmitState()
    }

    private fun pickAvatar() {
        // API 33 and above need READ_MEDIA_IMAGES; older versions need READ_EXTERNAL_STORAGE. The
        // selector opens only in the granted action.
        val requestPermissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        PermissionLite.forActivity(this).withPermissions(requestPermissions).withGrantedAction {
            MediaSelector.showForActivityWithCount(
                activity = this@ProfileEditActivity,
                chooseMode = MediaSelector.ChooseMode.Image,
                maxCount = 1,
                enableCrop = true,
                enableCompress = true,
                showCamera = true,
                callback = object : SelectorCallback {
                    override fun onResult(medias: List<LocalMedia>) {
                        // Only the first selected item is used. If cutFileOf yields null, nothing
                        // is uploaded and no message is shown.
                        medias.firstOrNull()?.cutFileOf()?.let {
                            ImageUploader.uploadUserAvatar(
                                file = it,
                                onSuccess = this@ProfileEditActivity.runWhenActiveWith1 { fileUrl: String ->
                                    avatarUrl = fileUrl
                                    binding.rivHeader.loadImageSimple(
                                        fileUrl,
                                        R.drawable.icon_placeholder,
                                        size = ImageSize.L
                                    )
                                    // Avatar presence is not part of the enable rule, so this
                                    // refresh leaves the button state driven only by nickname and
                                    // gender.
                                    updateSubmitState()
                                },
                                onFailure = this@ProfileEditActivity.runWhenActiveWith1 { msg: String ->
                                    ToastHelper.showShortToast(msg)
                                }
                            )
                        }
                    }
                }
            )
        }.requestPermissions()
    }

    /**
     * Repeats the nickname and gender checks, because the click handler runs submit directly. It
     * sends the invite code upper-cased, so it always matches what the watcher shows.
     */
    private fun onSubmitClick() {
        val nickname = binding.etNickname.getText(true)
        if (nickname.isBlank()) {
            ToastHelper.showShortToastRes(com.melnolia.mate.ui.R.string.boba_input_nickname)
            return
        }
        if (gender == Gender.Unknown) {
            ToastHelper.showShortToastRes(R.string.boba_select_gender)
            return
        }
        val code = binding.etInviteCode.getText(true).uppercase()
        // Loading stays visible until onRegisterSuccess or onRegisterFail hides it.
        binding.tvNext.showLoading()
        viewModel.updateRegisterInfo(
            lifecycleScope,
            avatarUrl,
            nickname,
            gender,
            code,
            { loginUser: UserInfo ->
                onRegisterSuccess(loginUser)
            },
            { _: Int, message: String? ->
                onRegisterFail(message ?: "")
            })
    }

    /**
     * Hides the loading state so the user can fix the input and submit again. It also reports the
     * failure reason to both trackers.
     */
    private fun onRegisterFail(msg: String) {
        binding.tvNext.hideLoading()
        ToastHelper.showShortToast(msg)
        AdjustTracker.trackEvent(
            "ADJUST_TOKEN_REGISTER_FAIL",
            map = mapOf(
                "login_type" to UserManager.loginType.method,
                "reason" to msg
            )
        )
        StatisticsCenter.addEvent(
            "user_register_fail",
            mapOf(
                "login_type" to UserManager.loginType.method,
                "click_event_id" to UserManager.clickEventId,
                "is_completion_profile_enabled" to UserManager.isCompletionProfileEnabled,
                "reason" to msg
            ),
            uploadImmediately = true
        )
    }

    /**
     * Stores the registered user id and the current time, then opens the main screen with this
     * page's name. Calling finish afterwards means Back cannot return here.
     */
    private fun onRegisterSuccess(userInfo: UserInfo) {
        binding.tvNext.hideLoading()
        AdjustTracker.trackEvent(
            "ADJUST_TOKEN_REGISTER",
            map = mapOf(
                "account_id" to userInfo.accountId.toString(),
                "login_type" to UserManager.loginType.method
            )
        )
        StatisticsCenter.addEvent(
            "user_register",
            mapOf(
                "login_type" to UserManager.loginType.method,
                "click_event_id" to UserManager.clickEventId,
                "is_completion_profile_enabled" to UserManager.isCompletionProfileEnabled
            ),
            uploadImmediately = true
        )
        AppPreferences.setRegisterUserId(userInfo.userId)
        AppPreferences.setRegisterTimeMs(System.currentTimeMillis())
        MainActivity.navigate(thridParams = pageName)
        finish()
    }

    /**
     * Called from every input listener and after an avatar upload; the invite code never affects
     * whether Next is enabled.
     */
    private fun updateSubmitState() {
        val name = binding.etNickname.getText(true)
        binding.tvNext.isEnabled = !name.isNullOrBlank() && gender != Gender.Unknown
    }

}
