/*
 * Shows a web page in a dialog that is configured entirely from the argument bundle built by
 * create, using the H5Activity keys. parseArguments in onCreate copies the bundle into fields, and
 * onViewCreated then sizes the web view, configures it and registers a network listener.
 * onDestroyView tears the web view down and unregisters that listener. When resumeReload is set,
 * the page loads from onResume and on each reconnect instead of once in setupWebView. The wallet
 * LiveData and the "openGiftDialog" bridge handler are attached to the web view for the lifetime
 * of the view.
 */
package com.melnolia.mate.webview

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import androidx.core.os.bundleOf
import app.logging.Logger
import app.ext.dpToPx
import wallet.WalletModel
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.webview.databinding.DialogFragmentH5Binding
import com.github.lzyzsd.jsbridge.BridgeHandler
import network.NetworkMonitor
import web.UrlUtils

class H5DialogFragment : BaseDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every access is null-safe so late
     * callbacks do nothing.
     */
    private var binding: DialogFragmentH5Binding? = null
    private var title: String = ""
    private var url: String = ""
    private var resumeReload = false
    private var halfScreen = false
    private var roomName: String? = null
    private var roomNumber: Int? = null
    /**
     * -1 marks "not set"; only positive radius and ratio values are applied.
     */
    private var roomRadius: Float = -1f
    private var roomRatio: Float = -1f
    /**
     * Both callbacks must be set before the view is created, because setupWebView hands them to
     * the web view only once.
     */
    var onBackFunction: ((String, Map<String, Any?>) -> Unit)? = null
    var eventHandler: BridgeHandler? = null

    fun setHandler(handler: BridgeHandler) {
        eventHandler = handler
    }

    override fun getTheme(): Int {
        return R.style.HalfDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same style that getTheme returns.
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
        parseArguments()
    }

    // Reloads the page after a network change when reloading on resume is enabled
    private val networkListener = NetworkMonitor.OnNetworkChangeListener { type ->
        Logger.e(className, "networkchanged resumeRefresh=" + resumeReload + " " + type)
        // Reloads only if the device is still connected, so a change to a disconnected state does
        // nothing.
        if (resumeReload && NetworkMonitor.getInstance().isConnected()) {
            binding?.webView?.loadUrl(url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.e(className, "onCreateView")
        binding = DialogFragmentH5Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is stopped, cleared and destroyed before the binding is dropped, and it is
        // unusable afterwards.
        binding?.webView?.let {
            it.stopLoading()
            it.clearHistory()
            it.clearCache(true)
            it.destroy()
        }
        binding = null
        // Pairs with the register call in onViewCreated.
        NetworkMonitor.getInstance().unregister(networkListener)
    }

    override fun onResume() {
        super.onResume()
        // With resumeReload the initial load happens here rather than in setupWebView, and every
        // resume reloads the page.
        if (resumeReload) {
            binding?.webView?.loadUrl(url)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.e(className, "onViewCreated")
        if (halfScreen) {
            binding?.webView?.let {
                var params = it.layoutParams
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                val displayMetrics = Resources.getSystem().displayMetrics
                var ratio = roomRatio
                // The negated comparison also catches NaN as well as zero, negative and the -1
                // default.
                if (!(ratio > 0)) {
                    // default height-to-width ratio
                    ratio = 1.6906667f
                }
                // ratio is height over width; for example, 1080 px width × 1.6906667 ≈ 1825.9 px.
                val fixHeight = displayMetrics.widthPixels * ratio
                // On a 2340 px screen with 100dp = 300 px, 1825.9 + 300 ≤ 2340 keeps height 1825;
                // on a 2000 px screen it falls to 2000 − 300 = 1700.
                if (fixHeight + 100f.dpToPx() <= displayMetrics.heightPixels) {
                    //适应屏幕高度
                    params?.height = (displayMetrics.widthPixels * ratio).toInt()
                } else {
                    params?.height =
                        displayMetrics.heightPixels - 100f.dpToPx().toInt()
                }
                it.layoutParams = params
            }
        }
        setupWebView()
        NetworkMonitor.getInstance().register(networkListener)
    }

    private fun setupWebView() {
        binding?.vvv?.setOnClickListener {
            dismiss()
        }
        binding?.webView?.apply {
            val radius = roomRadius
            // A radius of zero or less, including the -1 default, leaves the corners untouched.
            if (radius > 0) {
                setCorners(radius, radius, 0f, 0f)
            }
            // Lets the page close this dialog; allowing state loss means the dismiss also goes
            // through after state is saved.
            closePage = {
                dismissAllowingStateLoss()
            }
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            // Skipped when resumeReload is set, because onResume performs the load.
            if (!resumeReload) {
                loadUrl(this@H5DialogFragment.url)
            }
            roomName = this@H5DialogFragment.roomName
            roomNumber = this@H5DialogFragment.roomNumber
            onBackFunction = this@H5DialogFragment.onBackFunction
        }
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed.
        WalletModel.walletLiveData.observe(viewLifecycleOwner) {
            binding?.webView?.onWalletChanged(it)
        }
        // Registers null if setHandler was not called before the view was created.
        binding?.webView?.registerHandler("openGiftDialog", eventHandler);
    }

    private fun parseArguments() {
        title = arguments?.getString(H5Activity.TITLE, "") ?: ""
        // The language is appended first, then the source; a missing URL argument is passed on to
        // UrlUtils as null.
        url = UrlUtils.appendSource(UrlUtils.appendLanguage(arguments?.getString(H5Activity.URL)), arguments?.getString(H5Activity.SOURCE))
        resumeReload = arguments?.getBoolean(H5Activity.RELOAD) ?: false
        halfScreen = arguments?.getBoolean(H5Activity.HALF_SCREEN) ?: false
        // A missing name becomes "" rather than null.
        roomName = arguments?.getString(H5Activity.ROOM_NAME) ?: ""
        // Bundle.getInt returns 0 for a missing or null value, so this is null only when there are
        // no arguments.
        roomNumber = arguments?.getInt(H5Activity.ROOM_NUMBER)
        // A null radius from create is stored as null, and getFloat then falls back to -1.
        roomRadius = arguments?.getFloat(H5Activity.ROOM_RADIUS, -1f) ?: -1f
        roomRatio = arguments?.getFloat(H5Activity.ROOM_RATIO, -1f) ?: -1f
        Logger.e(className, "open url=$url  title=$title")
    }

    companion object {
        /**
         * Stores every option in the arguments bundle so the fragment can re-read them when it is
         * recreated; null values are allowed.
         */
        fun create(
            title: String? = "",
            url: String?,
            resumeReload: Boolean = false,
            halfScreen: Boolean = false,
            radius: Float? = null,
            ratio: Float? = null,
            roomName: String? = null,
            roomNumber: Int? = null,
            source: String? = null
        ): H5DialogFragment {
            return H5DialogFragment().apply {
                arguments = bundleOf(
                    H5Activity.TITLE to title,
                    H5Activity.URL to url,
                    H5Activity.RELOAD to resumeReload,
                    H5Activity.HALF_SCREEN to halfScreen,
                    H5Activity.ROOM_NAME to roomName,
                    H5Activity.ROOM_NUMBER to roomNumber,
                    H5Activity.ROOM_RADIUS to radius,
                    H5Activity.ROOM_RATIO to ratio,
                    H5Activity.SOURCE to source
                )
            }
        }
    }
}
