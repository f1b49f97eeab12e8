/*
 * Loads a ranking web page into a WebView, or shows a state view when the page can't be loaded.
 * The URL comes from the app's configured rank URL plus the rank type from the fragment arguments
 * and the status bar height. A blank configured URL shows the empty state and the page never
 * loads. A failed main-frame load hides the WebView and shows the state group, whose refresh
 * button blanks the page and then reloads the URL.
 */
package com.melnolia.mate.home.ui

import app.account.AppViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.FragmentRankingBinding
import app.scope2.setGone
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.logging.Logger
import ui.bar.StatusBarUtils
import web.AppWebViewClient

class RankingFragment : BaseFragment() {
    var rankType: Int? = null

    /**
     * For a base "B", rankType 2 and a status bar height of 60, this returns
     * "B?rankType=2&statusBarHeight=60". For a null rankType it returns "B?&statusBarHeight=60".
     * It returns "" when the config, its rankInfo or the URL is missing or blank.
     */
    private fun getRankUrl(): String {

        val rankUrl: String? = AppViewModel.config?.rankInfo?.rankUrl
        if (rankUrl == null || rankUrl.isBlank()) return ""

        return (if (rankType != null) {
            "$rankUrl?rankType=$rankType"
        } else {
            "$rankUrl?"
        }) +
                "&statusBarHeight=${StatusBarUtils.getStatusBarHeight(requireContext())}"
    }

    lateinit var binding: FragmentRankingBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRankingBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt gives 0 for a missing key, so rankType is null only when there is no
        // arguments bundle at all.
        rankType = arguments?.getInt(RankActivity.rankTypeKey)
        binding.stateView.setStateRes(R.string.text_rank_load_fail, iconRes = R.drawable.ic_empty)
        Logger.e("RankingFragment", "open url=${getRankUrl()}")
        val reloadUrl = getRankUrl()
        // A blank result means no rank URL is configured. In that case the WebView stays hidden,
        // no client is installed and the refresh button is never wired.
        if (reloadUrl.isBlank()) {
            binding.rankingWeb.setGone()
            binding.groupState.setVisible()
            binding.stateView.setIconAndTitle(R.drawable.ic_empty)
            return
        }
        binding.rankingWeb.settings.apply {
            // LOAD_DEFAULT lets the WebView use its cache according to the normal HTTP cache
            // headers.
            cacheMode = WebSettings.LOAD_DEFAULT
        }

        binding.rankingWeb.webViewClient = object : AppWebViewClient(binding.rankingWeb) {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Logger.log(className, "onReceivedError $error")
                // A main-frame error swaps to the state group; only the refresh button restores
                // the WebView.
                if (request?.isForMainFrame != true) return
                binding.rankingWeb.setGone()
                binding.groupState.setVisible()
            }
        }
        binding.rankingWeb.loadUrl(getRankUrl())

        binding.tvRefresh.setOnThrottledClickListener {
           binding.rankingWeb.apply {
               // Clear the current page, then reload shortly after
               loadUrl("about:blank")
               // After the 200 ms delay, the WebView is shown again and the state group is hidden
               // before the real URL reloads, reversing what onReceivedError did.
               postDelayed({
                   binding.rankingWeb.setVisible()
                   binding.groupState.setGone()
                   loadUrl(getRankUrl())
               }, 200)
           }

        }
    }


}
