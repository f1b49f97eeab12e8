/*
 * Hosts the anchor center web page inside an FWebView, opened through the "/home/anchorCenter"
 * route. onCreate needs a logged-in user and a configured anchor center URL; if either is missing
 * it shows an error toast and finishes. When both exist, loadAnchorCenter adds the user's identity
 * and language to the URL, wires the page's bridge handler, close hook and file chooser, and then
 * loads the page. Back presses step back through the web history before closing the activity, and
 * the activity passes pause, resume and destroy on to the WebView.
 */
package com.melnolia.mate.home.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import app.account.AppViewModel
import app.account.UserManager
import com.github.lzyzsd.jsbridge.CallBackFunction
import app.common.ResourceUtils
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.toast.ToastHelper
import app.tracking.PageInfo2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutAnchorCenterActivityBinding
import com.melnolia.mate.webview.FWebView
import com.melnolia.mate.webview.WebViewChooseFileHandler
import ui.bar.BarSpec
import web.UrlUtils

@Route(path = "/home/anchorCenter")
class AnchorCenterActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {

    /**
     * Inflated on first access, which happens at setContentView in onCreate, so binding and
     * webView must not be touched before that call.
     */
    private val bindingLazy = lazy { LayoutAnchorCenterActivityBinding.inflate(layoutInflater) }

    companion object {
        /**
         * Called from the page's "openMyMenu" bridge handler. It opens the "/host/dmenu" route,
         * ignores the data argument and answers the callback right away so the page's request
         * completes.
         */
        fun openMyMenuPage(activity: AnchorCenterActivity, data: String, callback: CallBackFunction) {
            val menuPageUrl = "/host/dmenu"
            ARouter.getInstance().build(menuPageUrl).navigation(activity)
            callback.onCallBack("")
        }
    }

    private val binding: LayoutAnchorCenterActivityBinding by bindingLazy

    private val webView: FWebView
        get() = binding.webView

    /**
     * Built only when the page first asks for a file through onShowFileChooser.
     */
    private val fileChooserLazy = lazy {
        WebViewChooseFileHandler(this)
    }

    private val fileChooser: WebViewChooseFileHandler by fileChooserLazy

    override val barSpec: BarSpec get() {
        return BarSpec(
            statusBarColor = ResourceUtils.getColor(R.color.windowBackground),
            navigationBarColor = ResourceUtils.getColor(R.color.windowBackground),
            statusBarMode = BarSpec.BarMode.Dark,
            navigationBarMode = BarSpec.BarMode.Dark,
            fullScreen = false,
            fitsSystemWindows = true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Registered as enabled, so every back press goes through goBackOrFinish instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBackOrFinish()
            }
        })

        val loginUser = UserManager.userInfo
        val anchorCenterUrl = AppViewModel.config?.anchorCenterUrl
        Logger.d("tag", "loginUser=$loginUser, anchorCenterUrl=$anchorCenterUrl")

        // isNullOrBlank also covers a missing config, because the safe call above then yields
        // null.
        if (loginUser == null || anchorCenterUrl.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            finish()
        } else {
            loadAnchorCenter(loginUser, anchorCenterUrl)
        }
    }

    private fun goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // A destroyed WebView must not be used again, so this cleanup runs at the end of the
        // activity's life, before super.onDestroy.
        webView.apply {
            stopLoading()
            clearHistory()
            clearCache(true)
            destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadAnchorCenter(loginUser: UserInfo, anchorUrl: String) {
        // Pass the logged-in user's identity to the page as query parameters
        var url = anchorUrl
        // The first parameter picks its separator. A URL with no "?" gets "?userId=", and one that
        // already has a query gets "&userId=". Either way the URL now holds a "?", so the
        // parameters after it always start with "&".
        url += if (url.contains("?")) {
            "&userId=${loginUser.userIdEx}"
        } else {
            "?userId=${loginUser.userIdEx}"
        }
        // A missing user type is sent as 1 and a missing account id as 0.
        url += "&userType=${loginUser.userType ?: 1}"
        url += "&mateId=${loginUser.accountId ?: 0L}"
        url = UrlUtils.appendLanguage(url)

        webView.closePage = {
            finish()
        }

        webView.registerHandler("openMyMenu") { data, callback ->
            openMyMenuPage(this@AnchorCenterActivity, data, callback)
        }

        webView.settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            useWideViewPort = true
            domStorageEnabled = true
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return fileChooser.showFileChooser(filePathCallback, fileChooserParams)
            }
        }

        Logger.d("tag", "loadUrl=$url")
        webView.loadUrl(url)
    }

    override val pageName: String = "anchor_center"
}
