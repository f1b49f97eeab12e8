package web

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient for the app's bridge pages: keeps the client the WebView had (the JS bridge injection when a page
 * finishes loading) and lets subclasses add their own callbacks.
 */
open class AppWebViewClient(webView: WebView) : WebViewClient() {
    private val previous: WebViewClient = webView.webViewClient

    override fun onPageFinished(view: WebView?, url: String?) {
        previous.onPageFinished(view, url)
    }
}
