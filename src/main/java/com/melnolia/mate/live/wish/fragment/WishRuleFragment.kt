/*
 * Shows a rules web page in a panel that newInstance adds to a container the caller chooses.
 * onViewCreated sizes the panel, wires its controls, configures the FWebView and loads the URL
 * from the arguments after UrlUtils.appendLanguage adds a language to it. Back steps through the
 * page's history before dismissing the panel, while a tap outside and dismiss() close it at once.
 * Pause and resume are forwarded to the WebView, and the WebView is destroyed when the view goes
 * away.
 */
package com.melnolia.mate.live.wish.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.click.DebouncedClickListener
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutWishRuleFragmentBinding
import com.melnolia.mate.webview.FWebView
import com.gyf.immersionbar.ImmersionBar
import app.common.ResourceUtils
import app.scope2.isFullscreen
import app.scope2.setHeight
import app.listener.Dismissible
import app.logging.Logger
import web.UrlUtils

class WishRuleFragment : CustomAnimationFragment(), Dismissible {

    private lateinit var binding: LayoutWishRuleFragmentBinding

    companion object {
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            wishRuleUrl: String,
            contentHeight: Int,
        ): WishRuleFragment {
            val fragment =
                WishRuleFragment().apply {
                    arguments =
                        bundleOf(
                            "wishRuleUrl" to wishRuleUrl,
                            "contentHeight" to contentHeight,
                        )
                }
            // Added immediately with commitAllowingStateLoss, so it can run after the host has
            // saved its state, but it is then not restored.
            fragmentManager
                .beginTransaction()
                .add(containerId, fragment, WishRuleFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }

    private fun getWishRuleUrl(): String = arguments?.getString("wishRuleUrl") ?: ""

    /**
     * A missing key reads as 0, so dp_500 applies only when arguments is null.
     */
    private fun getContentHeight(): Int = arguments?.getInt("contentHeight")
        ?: ResourceUtils.getDimensionPixelSize2(R.dimen.dp_500)

    /**
     * Web history comes first: the panel is dismissed only when the WebView has no page to go back
     * to.
     */
    override fun handleBackPress() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            dismissWithAnimation()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding.contentLayout.setPadding(
            0,
            0,
            0,
            if (requireActivity().isFullscreen) {
                ImmersionBar
                    .getNavigationBarHeight(
                        requireActivity(),
                    ).takeIf { it != 0 } ?: ResourceUtils.getDimensionPixelSize2(R.dimen.dp_24)
            } else {
                ResourceUtils.getDimensionPixelSize2(R.dimen.dp_0)
            },
        )
        binding.contentLayout.setHeight(getContentHeight())
        binding.ivBack.setOnClickListener(
            DebouncedClickListener {
                handleBackPress()
            },
        )
        // Tapping outside skips the web history and closes the panel straight away.
        binding.touchOutside.setOnClickListener(
            DebouncedClickListener {
                dismissWithAnimation()
            },
        )
        // JavaScript and DOM storage are enabled for the page's scripts. A wide viewport makes the
        // WebView honour the page's viewport meta tag.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        binding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.domStorageEnabled = true
        val wishRuleUrl = UrlUtils.appendLanguage(getWishRuleUrl())
        Logger.log("tag", "loadUrl=$wishRuleUrl")
        binding.webView.loadUrl(wishRuleUrl)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutWishRuleFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Tear-down runs after super and reaches the WebView through binding, which still holds the
     * view. destroy comes last because the WebView cannot be used after it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView.stopLoading()
        webView.clearHistory()
        webView.clearCache(true)
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    override fun getContentView(): View = binding.contentLayout

    /**
     * Reads binding on every access, so it is valid only from onCreateView onward.
     */
    private val webView: FWebView
        get() = binding.webView

    /**
     * Unlike the back button, dismiss ignores the web history.
     */
    override fun dismiss() {
        dismissWithAnimation()
    }

}
