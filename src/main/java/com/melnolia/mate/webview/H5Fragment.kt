/*
 * Shows a full-screen web page inside H5Activity, reading the title, URL and source from its
 * arguments when the view is created. The title bar is hidden when the title is blank. Its left
 * button and the activity's back key both call goBackIfPossible to step back through web history
 * before closing. The web view's pause and resume follow the fragment's, and wallet updates are
 * pushed to it while the view exists.
 */
package com.melnolia.mate.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import app.logging.Logger
import app.scope2.finishActivity
import app.scope2.setGone
import wallet.WalletModel
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.webview.databinding.FragmentH5Binding
import com.hjq.bar.TitleBar
import com.hjq.bar.OnTitleBarListener
import web.UrlUtils

class H5Fragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentH5Binding? = null

    private var title: String = ""
    private var url: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentH5Binding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Returns false when there is no history or no view, which tells callers to close instead.
     */
    fun goBackIfPossible(): Boolean {
        if (binding?.webView?.canGoBack() == true) {
            binding?.webView?.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Keeps the web view's own pause and resume in step with the fragment's.
        binding?.webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = arguments?.getString(H5Activity.TITLE, "") ?: ""
        url = UrlUtils.appendSource(UrlUtils.appendLanguage(arguments?.getString(H5Activity.URL)),
            arguments?.getString(H5Activity.SOURCE))
        Logger.e("H5Fragment", "open url=$url  title=$title")
        setupTitleBar()
        observeWallet()
    }

    private fun setupTitleBar() {
        binding?.titleBar?.setTitle(title)
        // The title is set first, and a blank title then hides the bar entirely.
        if (title.isBlank()) {
            binding?.titleBar?.setGone()
        }
        binding?.titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                // Finishes the activity only when there is no web history to go back to.
                if (!goBackIfPossible()) requireActivity().finish()
            }
        })

        binding?.webView?.apply {
            // Lets the page close the hosting activity.
            closePage = {
                finishActivity()
            }
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            // Loads once per view creation, after the settings above are applied.
            loadUrl(this@H5Fragment.url)
        }
    }

    private fun observeWallet() {
        WalletModel.walletLiveData.observe(viewLifecycleOwner) {
            binding?.webView?.onWalletChanged(it)
        }
    }
}
