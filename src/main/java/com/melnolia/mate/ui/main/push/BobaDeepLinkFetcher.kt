/*
 * Fetches a deep link from a web API and then acknowledges it. getDeepLink launches in AppScope
 * and waits up to 2 seconds for a screen size, which is read by running JavaScript in a throwaway
 * WebView. It then sends "os" plus width and height, when known, and waits up to 2 seconds for the
 * reply. The callback receives the parsed Uri, or null. On success, ackDeepLink posts the ack
 * token in its own coroutine and only logs the outcome.
 */
package com.melnolia.mate.ui.main.push

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.core.net.toUri
import com.squareup.moshi.JsonClass
import foundation.getApplication
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.Logger
import app.network.ApiClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import app.scope2.AppScope

object BobaDeepLinkFetcher {

    private const val TAG = "tag_boba_deeplink"
    /**
     * Lazy, so the Retrofit service is built on first use rather than when the object loads.
     */
    private val api by lazy { ApiClient.getWebRetrofit().create(DeepLinkApi::class.java) }

    @Keep
    @JsonClass(generateAdapter = true)
    data class Repo<T>(val code: Int? = null, val msg: String? = null, val data: T? = null) {
        /**
         * Only a code of exactly 0 counts as success, so a missing code is treated as failure.
         */
        fun isSuccessful(): Boolean = code != null && code == 0
    }

    @Keep
    @JsonClass(generateAdapter = true)
    data class DeepLinkResult(val link: String?, val ackToken: String?)

    @SuppressLint("SetJavaScriptEnabled")
    private fun measureScreenSize(
        context: Context,
        callback: ((ScreenSize?) -> Unit)? = null
    ) {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        var screenWidth: Int? = null
        var screenHeight: Int? = null
        /**
         * Called from both JavaScript callbacks, it returns early until both values are set. The
         * callback and destroy therefore run once, after the second result arrives.
         */
        fun endSizeMeasure() {
            val w = screenWidth
            val h = screenHeight
            if (w == null || h == null) {
                return
            }
            Logger.d(TAG, "getScreenSize end: screenWidth=$w, screenHeight=$h")
            if (w != -1 && h != -1) {
                callback?.invoke(ScreenSize(w, h))
            } else {
                callback?.invoke(null)
            }
            webView.destroy()
        }
        Logger.d(TAG, "getScreenSize start")
        webView.evaluateJavascript("window.screen.width") { result ->
            Logger.d(TAG, "getScreenSize width=$result")
            // The result is a JSON-encoded string, so "412" becomes 412, while "null" or a
            // non-number becomes -1. Either side being -1 makes the callback receive null.
            screenWidth = result?.toIntOrNull() ?: -1
            endSizeMeasure()
        }
        webView.evaluateJavascript("window.screen.height") { result ->
            Logger.d(TAG, "getScreenSize height=$result")
            screenHeight = result?.toIntOrNull() ?: -1
            endSizeMeasure()
        }
    }

    private fun ackDeepLink(ackToken: String) {
        // Fire-and-forget, so failures here never reach getDeepLink's caller.
        AppScope.launch {
            val result = try {
                val body = mapOf("ackToken" to ackToken)
                api.ackLink(body)
            } catch (e: Exception) {
                Logger.e(TAG, "ackDeepLink fail", e)
                null
            }
            if (result != null && result.isSuccessful()) {
                Logger.d(TAG, "ackDeepLink success")
            } else {
                Logger.w(TAG, "ackDeepLink fail")
            }
        }
    }

    fun getDeepLink(callback: ((Uri?) -> Unit)? = null) {
        AppScope.launch {
            val result = try {
                // Null when measuring fails or times out, in which case only "os" is sent.
                val size = getScreenSizeWithTimeout()
                val map = mutableMapOf<String, Any>("os" to "android")
                if (size != null) {
                    map["screen_width"] = size.width
                    map["screen_height"] = size.height
                }
                // A timeout yields null and is handled like a failed request below.
                withTimeoutOrNull(2000) {
                    api.getLink(map)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "getDeepLink fail", e)
                null
            }
            val deepLink = result?.data?.link?.toUri()
            // A missing token becomes an empty string and is still posted by ackDeepLink.
            val ackToken = result?.data?.ackToken ?: ""
            Logger.d(TAG, "getDeepLink result: deepLink=$deepLink, ackToken=$ackToken")
            // The callback gets null on an exception, a timeout, a nonzero code or a missing link,
            // and no acknowledgement is sent.
            if (result == null || !result.isSuccessful() || deepLink == null) {
                callback?.invoke(null)
                return@launch
            }
            ackDeepLink(ackToken)
            callback?.invoke(deepLink)
        }
    }

    private suspend fun getScreenSizeWithTimeout(): ScreenSize? {
        // Bounds the WebView measurement, so a page that never answers gives null after 2 seconds
        // instead of hanging.
        return withTimeoutOrNull(2_000) {
            suspendCancellableCoroutine { continutation ->
                measureScreenSize(getApplication().applicationContext) {
                    continutation.resume(it)
                }
            }
        }
    }

    /**
     * getLink sends the map as query parameters, while ackLink sends it as the request body.
     */
    @JvmSuppressWildcards
    interface DeepLinkApi {
        @GET("deeplink/getLink")
        suspend fun getLink(@QueryMap params: Map<String, Any>): Repo<DeepLinkResult>?

        @POST("deeplink/ackLink")
        suspend fun ackLink(@Body params: Map<String, Any>): Repo<Any>?
    }

    data class ScreenSize(val width: Int, val height: Int)
}
