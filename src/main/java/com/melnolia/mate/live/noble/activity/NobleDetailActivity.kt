/*
 * Opens a web page described by the remote config inside a WebView, tuned with the user's region
 * and the bar heights, and plays full-screen effect animations when that page asks for them.
 * onCreate checks that a user and a valid URL exist, builds the final URL, then loadPage registers
 * the JavaScript bridge, settings and file chooser before loading. The playEffects bridge call
 * decodes an EffectsInfo and hands its URL to playEffectsAnimation. The effectsPlaying flag is
 * shared between that call and the animation's completion callback so that only one effect shows
 * at a time.
 */
package com.melnolia.mate.live.noble.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep

import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutNobleDetailActivityBinding
import com.melnolia.mate.webview.FWebView
import com.melnolia.mate.webview.WebViewChooseFileHandler
import com.gyf.immersionbar.ImmersionBar
import com.squareup.moshi.JsonClass
import com.tencent.qgame.animplayer.util.ScaleType

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import app.account.AppViewModel
import app.account.UserManager
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import ui.bar.BarSpec
import app.common.MoshiHelper
import app.core.RegionInfo
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.toast.ToastHelper
import app.tracking.PageInfo2

/**
 * 贵族详情页面
 */
@Route(path = "/live/nobleDetail")
class NobleDetailActivity : AbsBaseActivity(), PushFilter, PushHandler, PageInfo2 {
    /**
     * Lazy, so the layout is inflated on first use; onCreate touches it first through
     * setContentView, and every view reference goes through this binding afterwards.
     */
    private val binding by lazy { LayoutNobleDetailActivityBinding.inflate(layoutInflater) }
    private val webView: FWebView get() = binding.webView
    /**
     * Created only when the page first opens a file picker through onShowFileChooser.
     */
    private val fileChooser by lazy { WebViewChooseFileHandler(this) }

    /**
     * 正在播放特效动画
     */
    private var effectsPlaying: Boolean = false

    override val barSpec: BarSpec
        get() = BarSpec(0, 0, BarSpec.BarMode.Dark, BarSpec.BarMode.Dark, true, false)

    // 获取统计页面名称s
    override val pageName: String
        get() = "noble_detail"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 注册返回键
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 返回按钮回调 1.webView有上一页就回退返回键，2.否则结束当前Activity
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })

        // 获取贵族详情页面Url
        val nobleDetailUrl = AppViewModel.config?.nobleConfigInfo?.nobleDetailUrl ?: ""
        Logger.info("tag", "nobleDetailUrl=$nobleDetailUrl")
        val pageUrl = buildPageUrl(nobleDetailUrl)
        if (pageUrl == null) {
            ToastHelper.showShortToastRes(R.string.toast_noble_coming_soon)
            finish()
        } else {
            loadPage(pageUrl)
        }
    }

    /**
     * 构建页面Url
     */
    private fun buildPageUrl(url: String?): HttpUrl? {
        // Any failed check returns null, and onCreate then shows a toast and finishes; the user
        // check runs before the URL checks.
        val user = UserManager.userInfo
        if (user == null) {
            Logger.warn(TAG, "loginUser is null")
            return null
        }
        if (url.isNullOrBlank()) {
            Logger.warn(TAG, "url is empty")
            return null
        }
        // Returns null for anything that is not a well-formed http or https URL.
        val httpUrl = url.toHttpUrlOrNull()
        if (httpUrl == null) {
            Logger.warn(TAG, "url parse HttpUrl fail: url=$url")
            return null
        }
        // The extras are optional, and a missing one is simply left out of the query.
        val scene = intent?.getStringExtra("scene")
        val masterNumber = intent?.getStringExtra("masterNumber")
        val channelId = intent?.getStringExtra("channelId")
        val topHeight = ImmersionBar.getStatusBarHeight(this) // 获取状态栏高度
        val bottomHeight = ImmersionBar.getNavigationBarHeight(this) // 获取虚拟按键高度
        return httpUrl.newBuilder().apply {
            addQueryParameter("lang", RegionInfo.regionCode) // 当前语言
            addQueryParameter("topHeight", topHeight.toString()) // 状态栏高度
            addQueryParameter("bottomHeight", bottomHeight.toString()) // 虚拟按钮高度
            scene?.let { addQueryParameter("scene", it) } // 传入场景
            masterNumber?.let { addQueryParameter("masterNumber", it) }
            channelId?.let { addQueryParameter("channelId", it) } // 传入渠道ID
        }.build()
    }

    /**
     * The close hook, the bridge handler and the settings are set before loadUrl so that they are
     * in place for the page's first load.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPage(pageUrl: HttpUrl) {
        // 贵族详情页面关闭处理
        webView.closePage = {
            finish()
        }
        // 播放特效动画处理
        webView.registerHandler("playEffects") { data, callback ->
            val info = if (data.isNullOrBlank()) null else {
                // Blank data or a parse failure leaves info null, so effectsUrl becomes "" and
                // playEffectsAnimation does nothing.
                try {
                    MoshiHelper.moshi.adapter(EffectsInfo::class.java).fromJson(data)
                } catch (e: Exception) {
                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                    null
                }
            }
            val effectsUrl = info?.url ?: ""
            Logger.info("tag", "playEffects: effectsUrl=$effectsUrl")
            playEffectsAnimation(effectsUrl)
            // The page always gets an empty reply, whether or not an animation started.
            callback.onCallBack("")
        }
        webView.settings.apply {
            javaScriptEnabled = true // 允许使用js
            cacheMode = WebSettings.LOAD_DEFAULT // 缓存模式
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS // 排版适应屏幕
            useWideViewPort = true // 支持 viewport 元标签
            domStorageEnabled = true
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // The handler's return value tells the WebView whether filePathCallback will later
                // be answered.
                return fileChooser.showFileChooser(filePathCallback, fileChooserParams)
            }
        }
        Logger.info("tag", "loadUrl=$pageUrl")
        webView.loadUrl(pageUrl.toString())
    }

    // 播放特效动画
    private fun playEffectsAnimation(effectsUrl: String?) {
        // Requests that arrive while an effect is playing are dropped, not queued; the flag is
        // cleared only in onComplete.
        if (effectsUrl.isNullOrBlank() || effectsPlaying) return
        effectsPlaying = true
        binding.effectsLayout.visibility = View.VISIBLE
        val onComplete = {
            effectsPlaying = false
            binding.effectsLayout.visibility = View.GONE
        }
        // The check ignores case, so "x.MP4" plays in the VAP view; any other extension goes to
        // the SVGA view, and only the chosen view is made visible.
        if (effectsUrl.endsWith(".mp4", true)) {
            binding.svgaView.visibility = View.GONE
            binding.vapView.visibility = View.VISIBLE
            binding.vapView.setScaleType(ScaleType.FIT_CENTER)
            binding.vapView.playVapOnLifecycle(this@NobleDetailActivity, effectsUrl, onComplete)
        } else {
            binding.svgaView.visibility = View.VISIBLE
            binding.vapView.visibility = View.GONE
            binding.svgaView.playSvgaOnLifecycle(
                this@NobleDetailActivity,
                effectsUrl,
                onFinished = onComplete
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the WebView's timers and activity in step with the activity's resumed state.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        // The WebView is stopped and cleared before destroy(), because it cannot be used after
        // that call; super.onDestroy runs last.
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
        super.onDestroy()
    }

    /**
     * 播放特效请求体
     *
     * @param url 特效连接
     */
    @JsonClass(generateAdapter = true)
    @Keep
    data class EffectsInfo(val url: String? = null)

    companion object {
        private const val TAG = "tag"
    }
}
