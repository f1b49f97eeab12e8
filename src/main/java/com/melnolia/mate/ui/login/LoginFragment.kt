/*
 * Runs a login screen that offers Facebook, Google, LINE and phone-plus-SMS sign-in. Every
 * provider's outcome is turned into a LoginReq and sent to viewModel.login. The three third-party
 * results pass through LiveEventBus keys, whether they come from a cached session or from
 * onActivityResult. UserManager.instance holds the current loginType and clickEventId: each button
 * click sets them, and the failure, cancel and success paths read them back for analytics and
 * routing. After login, viewModel.userInfo triggers AppViewModel.fetchConfig, and configLiveData
 * then sends the user to the main screen, to registration or to profile completion, closing the
 * activity each time.
 */
package com.melnolia.mate.ui.login

import app.account.AppViewModel
import app.account.UserManager
import app.analytics.AdjustTracker
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.facebook.AccessToken
import com.facebook.Profile
import com.melnolia.mate.R
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.base.user.LoginType
import com.melnolia.mate.databinding.FragmentLoginBinding
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.login.country.SelectCountryActivity
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import com.melnolia.mate.webview.H5Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.AppPreferences
import app.common.ResourceUtils
import app.core.DeviceInfo
import app.ext.getText
import app.ext.setTextKeepCursor
import app.login.FacebookLoginManager
import app.login.FacebookLoginResult
import app.file.IsoModelRegistry
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.linecorp.linesdk.LineApiResponseCode
import app.logging.Logger
import auth.login.LoginHelper
import mcc.LanguageHelper
import app.mcc.MccConfig
import app.model.enums.Gender
import app.push.RoutePath
import app.richtext.ClickSpan
import android.text.SpannableStringBuilder as RichTextBuilder
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.scope2.cancelIfActive
import app.scope2.finishActivity
import app.scope2.setGone
import app.scope2.setOnThrottledClickListener
import app.scope2.setTopMargin
import app.scope2.setVisible
import app.scope2.trimmedText
import app.scope2.viewLifecycleScope

class LoginFragment : Fragment(), DeepLinkHelper.DeepLinkListener, PageInfo2 {

    override val pageName: String
        get() = "login"


    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses ?. and late callbacks
     * quietly do nothing once the view is gone.
     */
    private var binding: FragmentLoginBinding? = null
    /**
     * Dial prefix shown in tvMcc and sent as mobileCountry for SMS and phone login. It starts from
     * the saved login value, then the device-MCC lookup, then a literal default, and the country
     * picker overwrites it.
     */
    private var regionCode = ""
    /**
     * Comes only from the device-MCC lookup, may be null, and is sent as mobileCountry in the
     * Facebook, Google and LINE requests. The country picker does not change it.
     */
    private var countryCode: String? = null
    /**
     * Holds the running resend countdown so that startSmsTimer and onDestroyView can cancel it.
     */
    private var smsTimerJob: Job? = null
    /**
     * Seconds left before the SMS code can be requested again; startSmsTimer counts it down from
     * 60 to 0.
     */
    private var smsCountdown = 0
    /**
     * Filled only by an invite deep link and passed on to ProfileEditActivity during profile
     * completion.
     */
    private var inviteCode: String? = null

    /**
     * One instance per fragment, so the callback registered in initViews and the activity results
     * forwarded here reach the same manager.
     */
    private val facebookManager = FacebookLoginManager()

    private val viewModel by viewModels<UserViewModel>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive before the fragment reaches CREATED are dropped.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }
        // The two whens are independent: one result can be handled as a country pick and also be
        // forwarded by the requestCode branch below.
        when (resultCode) {
            // 选择国家代码回传
            257 -> {
                // Any intent that returns with result code 257 is read for the phone code and
                // name; a null or blank code leaves the current region unchanged.
                data?.let {
                    val countryMCC = it.getStringExtra("countryPhoneCode")
                    val countryName = it.getStringExtra("countryName") ?: ""
                    if (!countryMCC.isNullOrBlank()) {
                        setCountryCode(countryMCC, countryName)
                    }
                }
            }
        }
        // Any requestCode other than the Google and LINE codes goes to the Facebook manager,
        // including the 257 request from the country picker.
        when (requestCode) {
            // 处理Google登录回调
            RC_GOOGLE_SIGN_IN -> handleGoogleSignInResult(data)

            // 处理Line登录回调
            RC_LINE_LOGIN -> handleLineLoginResult(data)

            // 处理Facebook登录回调
            else -> facebookManager.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentLoginBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the back override is removed together with the view and
        // is not added twice on recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
        // initViews must run before observeViewModels because it creates the click handlers and
        // the bus observers that start the flows those observers finish.
        initViews()
        reportFirstOpen()
        observeViewModels()

        // Paired with removeListener in onDestroyView, so deep links only update inviteCode while
        // a view exists.
        DeepLinkHelper.addListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DeepLinkHelper.removeListener(this)
        // Closes any loading dialog and stops the countdown before binding is cleared, so the
        // timer coroutine stops writing to the view.
        dismissLoading()
        cancelSmsTimer()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardHelper.hideKeyboard(requireActivity(), false)
    }

    private fun initViews() {
        binding?.apply {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity())
            val navigationBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
            // When the navigation bar height reads 0, dp_24 is used as the bottom padding so
            // content never touches the screen edge.
            val bottomNavigationBarHeight = if (navigationBarHeight == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else navigationBarHeight
            root.setPadding(0, 0, 0, bottomNavigationBarHeight)
            // The logo sits dp_32 below the status bar, and the phone panel gets the status bar
            // height as top padding.
            ivLogo.setTopMargin(ResourceUtils.getDimensionPixelSize(R.dimen.dp_32) + statusBarHeight)
            cslPhone.setPadding(0, statusBarHeight, 0, 0)

            val mcc = MccConfig.readMcc(requireContext())
            val isoModel = IsoModelRegistry.isoModelsByKey[mcc]
            countryCode = isoModel?.country_code
            // Example: with no saved login value and a device MCC whose model has country_code
            // "63", regionCode becomes "63". If the MCC has no model, the literal default is used.
            regionCode = AppPreferences.getLoginMcc() ?: isoModel?.country_code ?: "886"
            val targetModel = IsoModelRegistry.isoModelsByKey[regionCode]
            val appLanguage = LanguageHelper.getAppLanguage().toString()
            if (appLanguage.contains(Locale.CHINA.toString()) || appLanguage.contains(Locale.TAIWAN.toString())) {

            } else {

            }
            // The prefix label is written once here, and setCountryCode updates it afterwards.
            tvMcc.text = "+$regionCode"

            // 返回
            ivBack.setOnThrottledClickListener {
                // Goes back from the phone panel to the default panel, and through showPhoneLogin
                // this also records a Phone cancel.
                showPhoneLogin()
            }
            // 选择国家
            tvMcc.setOnThrottledClickListener {
                // The chosen country comes back in onActivityResult under result code 257.
                startActivityForResult(Intent(activity, SelectCountryActivity::class.java), 257)
            }
            ivClear.setOnThrottledClickListener {
                // Clearing through setTextKeepCursor fires the watcher below, which disables
                // tvGetCode and hides this icon.
                etPhone.setTextKeepCursor("")
            }
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Runs on every edit, including the prefill from preferences, so tvGetCode's state
                // always matches the current text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val len = s?.length ?: 0
                    // For region "86" the number must be exactly 11 characters. Any other region
                    // needs more than 6, so a 7-character number already enables the button.
                    if (regionCode == "86") {
                        tvGetCode.isEnabled = len == 11
                    } else {
                        tvGetCode.isEnabled = len > 6
                    }
                    // The clear icon appears only when there is text and the field has focus; the
                    // focus listener below applies the same rule.
                    ivClear.visibility = if (len <= 0 || !etPhone.isFocused) View.GONE else View.VISIBLE
                }
            })
            etPhone.setOnFocusChangeListener { v, hasFocus ->
                val len = etPhone.getText(true).length
                ivClear.visibility = if (len <= 0 || !hasFocus) View.GONE else View.VISIBLE
            }

            // 验证码输入
            etCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val len = s?.length ?: 0
                    // Exactly four characters enables login, hides the keyboard and tries an
                    // automatic submit. Any other length disables tvLogin again.
                    if (len == 4) {
                        tvLogin.isEnabled = true
                        KeyboardHelper.hideSoftInput(etCode, true)
                        onCodeInputChanged()
                    } else {
                        tvLogin.isEnabled = false
                    }
                }
            })
            // The IME GO action submits directly, and returning true consumes the event. Other
            // actions fall through unhandled.
            etCode.setOnEditorActionListener { v, actionId, event ->
                var res = false
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    KeyboardHelper.hideSoftInput(etCode, true)
                    submitLogin()
                    res = true
                }
                res
            }
            // The SMS request and the manual submit both go through throttled listeners to limit
            // repeated taps.
            tvGetCode.setOnThrottledClickListener {
                requestSmsCode()
            }
            tvLogin.setOnThrottledClickListener {
                submitLogin()
            }
            setAgreementText()

            // Google登录
            btnGoogle.setOnThrottledClickListener {
                onGoogleLoginClick()
            }
            // Facebook登录
            btnFacebook.setOnThrottledClickListener {
                onFacebookLoginClick()
            }
            // Line登录
            btnLine.setOnThrottledClickListener {
                onLineLoginClick()
            }
            // 手机登录
            btnPhone.setOnThrottledClickListener {
                onMobileLoginClick()
            }

            // 从本地回显手机号
            AppPreferences.getLoginPhone()?.let {
                etPhone.setText(it)
            }
        }
        // 注册Facebook的回调
        facebookManager.registerLoginCallback(object : FacebookLoginManager.FacebookLoginListener {
            override fun onError(msg: String) {
                onLoginFail(LoginType.Facebook, msg)
            }

            override fun onCancel() {
                onLoginCancel(LoginType.Facebook)
            }
        })
        // 接收Facebook登录的结果并走业务逻辑
        LiveEventBus.get<FacebookLoginResult?>("facebookLogin").observe(this) {
            if (it != null) {
                showLoading()

                // Social requests carry countryCode, not the user-chosen regionCode, and pass the
                // provider's token and email to the server.
                val loginReq = LoginReq(
                    loginType = LoginType.Facebook.value,
                    deviceId = DeviceInfo.deviceId,
                    mobileCountry = countryCode,
                    userId = it.userId,
                    nickName = it.name,
                    avatarUrl = it.photo,
                    token = it.token,
                    email = it.email
                )
                viewModel.login(LoginType.Facebook, loginReq)
            } else {
                onLoginFail(LoginType.Facebook, "Obtain the login result is empty")
            }
        }
        // 接收Google登录的结果并走业务逻辑
        LiveEventBus.get<GoogleSignInAccount?>("googleLogin").observe(this) {
            if (it != null) {
                showLoading()

                // Each nullable account field is sent as an empty string when absent.
                viewModel.login(LoginType.Google, LoginReq(
                    loginType = LoginType.Google.value,
                    deviceId = DeviceInfo.deviceId,
                    mobileCountry = countryCode,
                    userId = it.id ?: "",
                    nickName = it.displayName ?: "",
                    avatarUrl = it.photoUrl?.toString() ?: "",
                    token = it.idToken ?: "",
                    email = it.email ?: ""
                ))
            } else {
                onLoginFail(LoginType.Google, "Obtain the login result is empty")
            }
        }
        // 接收Line登录的结果并走业务逻辑
        LiveEventBus.get<LineLoginResult?>("lineLogin").observe(this) {
            if (it != null) {
                showLoading()
                // A LINE request carries only the profile id, name and picture; any missing
                // profile field becomes an empty string.
                viewModel.login(LoginType.Line, LoginReq(
                    loginType = LoginType.Line.value,
                    deviceId = DeviceInfo.deviceId,
                    mobileCountry = countryCode,
                    userId = it.lineProfile?.userId ?: "",
                    nickName = it.lineProfile?.displayName ?: "",
                    avatarUrl = it.lineProfile?.pictureUrl?.toString() ?: ""
                ))
            } else {
                onLoginFail(LoginType.Line, "Obtain the login result is empty")
            }
        }
    }

    private fun reportFirstOpen() {
        // Reading the flag and clearing it right away makes both first-open events fire at most
        // once per stored flag.
        if (AppPreferences.isFirstOpen()) {
            AppPreferences.setFirstOpen(false)
            // 埋点：首次打开
            AdjustTracker.trackEvent("pkcpv1", emptyMap())
            StatisticsCenter.addEvent("first_open", emptyMap(), true)
        }
    }

    private fun setAgreementText() {
        // Returns early when no view is bound.
        val binding = binding ?: return
        binding.tvAgree.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod is needed for the ClickSpan segments to receive taps, and the
        // transparent highlight hides the tap flash.
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()

        // Builds four segments in order: a grey lead-in, the clickable terms title, a grey "&",
        // and the clickable privacy title. Both titles are wrapped in 《》.
        val richText = RichTextBuilder().apply {
            append(
                ResourceUtils.getString(R.string.boba_agreementdes_txt),
                ForegroundColorSpan(Color.parseColor("#B7B7CB")),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(
                "《${ResourceUtils.getString(com.melnolia.mate.ui.R.string.boba_usePolicy)}》",
                ClickSpan(Color.parseColor("#3FEAC2")) {
                    onUsePolicyClick(it)
                },
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append("&", ForegroundColorSpan(Color.parseColor("#B7B7CB")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append(
                "《${ResourceUtils.getString(com.melnolia.mate.ui.R.string.boba_policy)}》",
                ClickSpan(Color.parseColor("#3FEAC2")) {
                    onPolicyClick(it)
                },
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        binding.tvAgree.setText(richText)
    }

    /**
     * inviteCode is set only when the path matches the invite route. The first_open_with_code
     * event is sent once per stored flag whatever the path, so its code can be null.
     */
    override fun onDeepLinkReceived(uri: Uri?) {
        if (uri != null && uri.path == RoutePath.INVITE.path) {
            inviteCode = uri.getQueryParameter("inviteCode")
        }

        if (AppPreferences.getFirstOpenWithCode()) {
            AppPreferences.setFirstOpenWithCode(false)
            StatisticsCenter.addEvent("first_open_with_code", mapOf("invite_code" to inviteCode), true)
        }
    }

    private fun handleBack() {
        // With the phone panel open, back returns to the default panel; otherwise it finishes the
        // activity.
        if (isPhoneLayoutVisible()) {
            showPhoneLogin()
            return
        }

        finishActivity()
    }

    /**
     * Cancelling signs out of Facebook or Google so the next attempt starts a new session. Phone
     * and LINE only log and send analytics.
     */
    private fun onLoginCancel(loginType: LoginType) {
        Logger.info(TAG, "onLoginCancel: loginType=$loginType")
        dismissLoading()
        when (loginType) {
            LoginType.Facebook -> {
                LoginHelper.logoutFacebook()
            }
            LoginType.Google -> {
                LoginHelper.logoutGoogle()
            }
            else -> {}
        }
        // 埋点：取消
        AdjustTracker.trackEvent("12ssd6", mapOf("login_type" to loginType.method))
        // The clickEventId saved on the most recent login click links this cancel to that click.
        StatisticsCenter.addEvent("user_login_cancel", mapOf(
            "login_type" to loginType.method,
            "click_event_id" to UserManager.instance.clickEventId
        ), true)
    }

    private fun onLoginFail(loginType: LoginType, message: String) {
        Logger.info(TAG, "onLoginFail: loginType=$loginType, message=$message")
        // Turns tvLogin back on, because submitLogin disabled it while the request was running.
        binding?.tvLogin?.isEnabled = true
        dismissLoading()
        ToastHelper.showShortToast(message)
        // As with cancel, a failed Facebook or Google login signs the provider out so a stale
        // session is not reused.
        when (loginType) {
            LoginType.Facebook -> {
                LoginHelper.logoutFacebook()
            }
            LoginType.Google -> {
                LoginHelper.logoutGoogle()
            }
            else -> {}
        }
        // 埋点：失败
        AdjustTracker.trackEvent("36cmqh", mapOf("login_type" to loginType.method, "reason" to message))
        StatisticsCenter.addEvent("user_login_fail", mapOf(
            "login_type" to loginType.method,
            "click_event_id" to UserManager.instance.clickEventId,
            "reason" to message
        ), true)
    }

    private fun onLoginResult(loginUser: UserInfo, loginType: LoginType) {
        Logger.debug(TAG, "onLoginResult: loginType=$loginType, loginUser=$loginUser")
        // Only an explicit true counts as a new user; null or false goes straight to the main
        // screen.
        if (loginUser.newUser == true) {
            // 新用户
            when {
                // A new user whose gender is known and whose doorbell is set counts as registered
                // at once. Otherwise the profile-completion switch picks between the edit screen
                // and automatic registration.
                loginUser.genderEx != Gender.Unknown && loginUser.doorbell != null -> onRegisterSuccess(loginUser, loginType)
                UserManager.instance.isCompletionProfileEnabled -> {
                    dismissLoading()
                    // inviteCode from a deep link is passed to the profile editor before this
                    // activity closes.
                    ProfileEditActivity.launch(requireActivity(), inviteCode)
                    finishActivity()
                }
                else -> registerNewUser(loginUser, loginType)
            }
        } else {
            // 老用户直接进入首页
            goToMain(loginUser, loginType)
        }
    }

    private fun goToMain(loginUser: UserInfo, loginType: LoginType) {
        dismissLoading()
        AdjustTracker.trackEvent("3qe4af", mapOf("account_id" to "${loginUser.accountId}", "login_type" to loginType.method))
        StatisticsCenter.addEvent("user_login", mapOf(
            "login_type" to loginType.method,
            "click_event_id" to UserManager.instance.clickEventId
        ), true)

        // Receives userIdEx for the consecutive-login event, separate from the accountId reported
        // just above.
        AdjustTracker.trackConsecutiveLoginEvent(loginUser.userIdEx)

        // Opens the main screen with this page's name as the source, then closes the login
        // activity.
        MainActivity.open(pageName = pageName)
        finishActivity()
    }

    private fun registerNewUser(loginUser: UserInfo, loginType: LoginType) {
        // Runs in the view's lifecycle scope. A null gender is sent as Gender.Unknown, the failure
        // code is ignored, and a null message becomes an empty string.
        viewModel.updateRegisterInfo(
            scope = viewLifecycleScope,
            gender = loginUser.gender ?: Gender.Unknown,
            doorBell = loginUser.doorbell,
            onSuccess = {
                onRegisterSuccess(loginUser, loginType)
            },
            onFail = { code, msg ->
                onRegisterFail(loginType, msg ?: "")
            }
        )
    }

    /**
     * Ends a failed registration: closes the loading dialog, shows the message and sends failure
     * analytics including the profile-completion flag.
     */
    private fun onRegisterFail(loginType: LoginType, message: String) {
        dismissLoading()
        ToastHelper.showShortToast(message)
        AdjustTracker.trackEvent("qi8pki", mapOf("login_type" to loginType.method, "reason" to message))
        StatisticsCenter.addEvent("user_register_fail", mapOf(
            "login_type" to loginType.method,
            "reason" to message,
            "click_event_id" to UserManager.instance.clickEventId,
            // 是否需要完善信息
            "is_completion_profile_enabled" to UserManager.instance.isCompletionProfileEnabled
        ), true)
    }

    private fun onRegisterSuccess(loginUser: UserInfo, loginType: LoginType) {
        dismissLoading()
        AdjustTracker.trackEvent("kd6tps", mapOf("account_id" to "${loginUser.accountId}", "login_type" to loginType.method))
        StatisticsCenter.addEvent("user_register", mapOf(
            "login_type" to loginType.method,
            "click_event_id" to UserManager.instance.clickEventId,
            // 是否需要完善信息
            "is_completion_profile_enabled" to UserManager.instance.isCompletionProfileEnabled
        ), true)
        // Saves the new user's id and the current time in milliseconds as this registration's
        // record.
        AppPreferences.setRegisterUserId(loginUser.userId)
        AppPreferences.setRegisterTimeMs(System.currentTimeMillis())

        MainActivity.open(pageName = pageName)
        finishActivity()
    }

    /**
     * Besides hiding the phone panel, this reports a Phone cancel through onLoginCancel and closes
     * the keyboard.
     */
    private fun showPhoneLogin() {
        onLoginCancel(LoginType.Phone)
        KeyboardHelper.hideKeyboard(requireActivity(), true)
        binding?.cslPhone?.setGone()
        binding?.defaultPanel?.setVisible()
    }

    /**
     * Only switches panels and sends click analytics. No loading dialog is shown, since nothing is
     * requested until the user asks for an SMS code.
     */
    private fun onMobileLoginClick() {
        Logger.debug(TAG, "mobileLogin click")
        val loginType = LoginType.Phone
        UserManager.instance.loginType = loginType
        binding?.cslPhone?.setVisible()
        binding?.defaultPanel?.setGone()
        AdjustTracker.trackEvent("qlzah2", mapOf("login_type" to loginType.method))
        // addEvent returns an id that is stored in UserManager as clickEventId and then attached
        // to the later success, fail and cancel events.
        val clickEventId = StatisticsCenter.addEvent("user_login_click", mapOf("login_type" to loginType.method), true)
        UserManager.instance.clickEventId = clickEventId
    }

    private fun onFacebookLoginClick() {
        Logger.debug(TAG, "facebookLogin click")
        val loginType = LoginType.Facebook
        UserManager.instance.loginType = loginType
        AdjustTracker.trackEvent("qlzah2", mapOf("login_type" to loginType.method))
        val clickEventId = StatisticsCenter.addEvent("user_login_click", mapOf("login_type" to loginType.method), true)
        UserManager.instance.clickEventId = clickEventId
        showLoading()
        val token = AccessToken.getCurrentAccessToken()
        val profile = Profile.getCurrentProfile()
        // A current, unexpired token together with a cached profile skips the login dialog. Its
        // profile result is posted to the same bus key the normal flow uses, so both paths end in
        // one handler.
        if (token == null || token.isExpired || profile == null) {
            facebookManager.loginWithFragment(this)
        } else {
            facebookManager.requestUserProfile(token) { fbLoginResult ->
                LiveEventBus.get<FacebookLoginResult?>("facebookLogin").post(fbLoginResult)
            }
        }
    }

    private fun onGoogleLoginClick() {
        Logger.debug(TAG, "googleLogin click")
        val loginType = LoginType.Google
        UserManager.instance.loginType = loginType
        AdjustTracker.trackEvent("qlzah2", mapOf("login_type" to loginType.method))
        val clickEventId = StatisticsCenter.addEvent("user_login_click", mapOf("login_type" to loginType.method), true)
        UserManager.instance.clickEventId = clickEventId
        showLoading()
        try {
            // 获取 Google 登录客户端
            val googleSignInClient = GoogleSignIn.getClient(requireActivity(), LoginHelper.buildGoogleSignInOptions())

            // An account that is already signed in is posted straight to the bus. Otherwise the
            // sign-in intent's result comes back through RC_GOOGLE_SIGN_IN.
            val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(requireContext())
            if (lastSignedInAccount != null) {
                LiveEventBus.get<GoogleSignInAccount>("googleLogin").post(lastSignedInAccount)
            } else {
                // 发起 Google 登录授权的 Intent
                val signInIntent = googleSignInClient.signInIntent

                // 打开账号选择弹窗
                startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN)
            }
        } catch (e: Exception) {
            // Any exception while building the client or starting the intent counts as a failure
            // and closes the loading dialog.
            Logger.error(TAG, "google Login fail", e)
            onLoginFail(loginType, "Failed to start login: ${e.message}")
        }
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // 解析账号信息
            val account = task.getResult(ApiException::class.java)
            LiveEventBus.get<GoogleSignInAccount>("googleLogin").post(account)

        } catch (e: ApiException) {
            Logger.exception(TAG, "handleGoogleSignInResult fail", e)
            // Three checks treat a cancelled status, the sign-in-cancelled status code or a
            // RESULT_CANCELED status as a user cancel. Every other status is reported as a
            // failure, using its text as the message.
            if (e.status.isCanceled || e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED || e.status == Status.RESULT_CANCELED) {
                // 用户点击了取消登录
                onLoginCancel(LoginType.Google)
            } else {
                // 其他登录失败
                onLoginFail(LoginType.Google, e.status.toString())
            }
        }
    }

    private fun onLineLoginClick() {
        Logger.debug(TAG, "lineLogin click")
        val loginType = LoginType.Line
        UserManager.instance.loginType = loginType
        AdjustTracker.trackEvent("qlzah2", mapOf("login_type" to loginType.method))
        val clickEventId = StatisticsCenter.addEvent("user_login_click", mapOf("login_type" to loginType.method), true)
        UserManager.instance.clickEventId = clickEventId

        showLoading()

        try {
            // 1. 初始化 Intent
            val intent: Intent = LineLoginApi.getLoginIntent(
                requireContext(),
                ResourceUtils.getString(R.string.line_channel_id),
                LoginHelper.buildLineAuthParams()
            )
            // 2. 跳转到 Line 登录页
            startActivityForResult(intent, RC_LINE_LOGIN)
        } catch (e: Exception) {
            Logger.error(TAG, "line login fail", e)
            onLoginFail(loginType, "Failed to start login: ${e.message}")
        }
    }

    private fun handleLineLoginResult(data: Intent?) {
        // 1. 从回调 Intent 中解析结果
        val loginResult = LineLoginApi.getLoginResultFromIntent(data)

        // 2. 根据结果状态处理（取消/成功/失败）
        when (loginResult.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                Logger.debug(TAG, "handleLineLoginResult success, result=$loginResult")
                LiveEventBus.get<LineLoginResult>("lineLogin").post(loginResult)
            }
            // An authentication-agent error is handled the same way as an explicit cancel, with no
            // toast.
            LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, LineApiResponseCode.CANCEL -> {
                Logger.info(TAG, "handleLineLoginResult cancel ${loginResult.errorData}")
                onLoginCancel(LoginType.Line)
            }
            else -> {
                Logger.warn(TAG, "handleLineLoginResult fail: result=$loginResult")
                // 其他登录失败
                val errorMsg = "code:${loginResult.responseCode} message${loginResult.errorData.message}"
                onLoginFail(LoginType.Line, errorMsg)
            }
        }
    }

    /**
     * Shared by the login button, the IME GO action and automatic submit after four code
     * characters. It checks only that the phone is not empty, not the length rule that enables
     * tvGetCode.
     */
    private fun submitLogin() {
        val phone = binding?.etPhone?.trimmedText(true) ?: ""
        val code = binding?.etCode?.trimmedText(true) ?: ""
        if (phone.isEmpty()) {
            ToastHelper.showShortToastRes(R.string.boba_inputPhone_tisp_txt)
            return
        }
        if (code.length != 4) {
            ToastHelper.showShortToastRes(R.string.input_violation_code)
            return
        }
        // tvLogin stays disabled until onLoginFail or a non-null userInfo turns it back on.
        binding?.tvLogin?.isEnabled = false
        showLoading()
        // Phone requests send regionCode, the possibly picker-chosen prefix, as mobileCountry.
        val loginReq = LoginReq(
            loginType = LoginType.Phone.value,
            code = code,
            deviceId = DeviceInfo.deviceId,
            mobileCountry = regionCode,
            mobilePhone = phone
        )
        viewModel.login(LoginType.Phone, loginReq)
    }

    private fun requestSmsCode() {
        // An empty regionCode or an empty phone gets a toast and no request; success comes back
        // through smsResult.
        if (regionCode.isEmpty()) {
            ToastHelper.showShortToastRes(R.string.activity_boba_area_title)
            return
        }
        val phone = binding?.etPhone?.trimmedText(true) ?: ""
        if (phone.isEmpty()) {
            ToastHelper.showShortToastRes(R.string.boba_inputPhone_tisp_txt)
            return
        }
        viewModel.sendSms(regionCode, phone)
    }

    private fun onCodeInputChanged() {
        val phone = binding?.etPhone?.trimmedText(true) ?: ""
        val code = binding?.etCode?.trimmedText(true) ?: ""
        // Submits only when a phone number is also present, so typing the code before the number
        // does not fire a request.
        if (phone.isEmpty() || code.length != 4) {
            return
        }
        submitLogin()
    }

    private fun setCountryCode(code: String, countryIsoCode: String) {
        // Only the dial prefix is stored and shown; the country name passed in is not used.
        regionCode = code
        binding?.apply {
            tvMcc.text = "+$code"
        }
    }

    private fun observeViewModels() {
        // Reached after fetchConfig. It reads the user that login stored in UserManager; if none
        // is there, it reports a failure for the current loginType.
        AppViewModel.configLiveData.observe(viewLifecycleOwner) {
            val loginUser = UserManager.instance.userInfo
            val loginType = UserManager.instance.loginType
            if (loginUser != null) {
                onLoginResult(loginUser, loginType)
            } else {
                onLoginFail(loginType, "login result without userInfo")
            }
        }
        AppViewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            onLoginFail(UserManager.instance.loginType, error.toUserMessage())
        }
        // Each emission on loginResult is shown as a failure, with its toUserMessage text, for the
        // current loginType.
        viewModel.loginResult.observe(viewLifecycleOwner) { result ->
            onLoginFail(UserManager.instance.loginType, result.toUserMessage())
        }
        // A non-null user re-enables tvLogin and starts the config fetch, whose result drives the
        // routing in onLoginResult.
        viewModel.userInfo.observe(viewLifecycleOwner) { loginUser ->
            loginUser?.let {
                binding?.tvLogin?.isEnabled = true
                AppViewModel.fetchConfig()
            }
        }
        viewModel.registerResult.observe(viewLifecycleOwner) { result ->
            ToastHelper.showShortToast(result.toUserMessage())
        }
        // After a successful send, tvGetCode is disabled, focus moves to the code field and the
        // resend countdown starts.
        viewModel.smsResult.observe(viewLifecycleOwner) {
            ToastHelper.showShortToast(resources.getString(R.string.boba_send_successful))
            binding?.tvGetCode?.isEnabled = false
            binding?.etCode?.requestFocus()
            startSmsTimer()
        }
    }

    private fun startSmsTimer() {
        // Cancelling first means a second SMS restarts the countdown instead of running two loops.
        cancelSmsTimer()
        // Runs on the fragment's lifecycleScope, not the view's, so onDestroyView cancels it
        // explicitly.
        smsTimerJob = lifecycleScope.launch {
            smsCountdown = 60
            // Shows "60s" down to "1s" at one-second steps, then re-enables the button with the
            // re-get label. The loop also keeps the button disabled in case the watcher turned it
            // on.
            while (smsCountdown > 0) {
                binding?.tvGetCode?.apply {
                    isEnabled = false
                    text = "${smsCountdown}s"
                }
                delay(1000)
                smsCountdown--
            }
            binding?.tvGetCode?.apply {
                isEnabled = true
                text = ResourceUtils.getString(R.string.login_fragment_re_get)
            }
        }
    }

    private fun cancelSmsTimer() {
        // Safe to call when no timer exists; the job reference is dropped so the next start begins
        // from a clean state.
        smsTimerJob?.cancelIfActive()
        smsTimerJob = null
    }

    fun showLoading() {
        // Not cancelable, so every flow must end through a path that calls dismissLoading. It uses
        // the child fragment manager to stay with this fragment.
        LoadingDialogFragment.show(childFragmentManager, isCancelable = false)
    }

    fun dismissLoading() {
        LoadingDialogFragment.dismissLoading(childFragmentManager)
    }

    private fun isPhoneLayoutVisible(): Boolean {
        // Also false when no view is bound.
        return binding?.cslPhone?.visibility == View.VISIBLE
    }

    private fun onPolicyClick(view: View) {
        Logger.verbose("onPolicyClick: view=$view")
        // Opens a fixed privacy page in H5Activity with its localized title, only while attached
        // to an activity.
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", "https://legal.example/service/privacy_policy.html")
            intent.putExtra("title", ResourceUtils.getString(com.melnolia.mate.ui.R.string.boba_policy))
            startActivity(intent)
        }
    }

    private fun onUsePolicyClick(view: View) {
        Logger.verbose("onUsePolicyClick: view=$view")
        // Same as onPolicyClick, but for the terms-of-service page and its title.
        activity?.let {
            val intent = Intent(it, H5Activity::class.java)
            intent.putExtra("url", "https://legal.example/service/terms_service.html")
            intent.putExtra("title", ResourceUtils.getString(com.melnolia.mate.ui.R.string.boba_usePolicy))
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Log tag used for every login-flow message in this class.
         */
        private const val TAG = "tag_login"
        /**
         * Google登录跳转回调 RequestCode。
         */
        private const val RC_GOOGLE_SIGN_IN = 3000
        /**
         * Line登录跳转回调 RequestCode。
         */
        private const val RC_LINE_LOGIN = 3001
    }
}
