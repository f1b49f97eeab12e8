/*
 * Extends the JS bridge WebView in two ways: it clips its drawing to a rectangle with separately
 * rounded corners, and it answers named calls from web pages with native work. Corner radii and an
 * optional transparent background come from XML through readStyleAttrs. setCorners stores the
 * radii and onDraw applies them on every frame. Each bridge handler replies, reports statistics,
 * navigates, or passes the request to the host through onBackFunction or closePage. A recharge
 * "navigate" call parks its callback in pendingResult, which onWalletChanged answers later.
 */
package com.melnolia.mate.webview

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.logging.Logger
import app.recharge.RechargeLauncher
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.wallet.Wallet
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.aldavia.boba.log.statistics.StatisticsCenter
import java.math.BigDecimal
import java.util.LinkedHashMap
import org.json.JSONArray
import web.ActionDispatcher
import web.JsWebInterface

class FWebView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : BridgeWebView(context, attrs, defStyleAttr) {

    private val tag = "FWebView"

    /** 左上 右上 右下 左下 */
    private val cornerRadii = FloatArray(8)
    private val clipPath = Path()
    private val clipRect = RectF()

    /**
     * Host hook that receives an action name ("recharge" or "result") and its parameters. When it
     * is null, recharge requests open the recharge screen directly and game results are dropped.
     */
    var onBackFunction: ((String, Map<String, Any?>) -> Unit)? = null

    init {
        for (i in 0 until 8) {
            cornerRadii[i] = 0f
        }
        readStyleAttrs()
        setWillNotDraw(false)

        // Accepts the activity itself or a single ContextWrapper layer around it; any other
        // context makes a cast throw during construction.
        val activity: FragmentActivity = if (context is FragmentActivity) {
            context
        } else {
            (context as ContextWrapper).baseContext as FragmentActivity
        }

        val jsInterface = JsWebInterface(activity)

        registerHandler("appInfo") { data, callback ->
            Logger.e(tag, "appInfo $data")
            // Room name and number are read at call time, so values set after construction are
            // used.
            val resp = jsInterface.appInfo(roomName, roomNumber)
            Logger.e(tag, "appInfo response $resp")
            callback.onCallBack(resp)
        }

        registerHandler("appSignForWeb") { data, callback ->
            val resp = jsInterface.appSignForWeb(data)
            Logger.e(tag, "appSignForWeb response data=$data resp=$resp")
            callback.onCallBack(resp)
        }

        registerHandler("addLog") { data, callback ->
            if (data.isNullOrEmpty().not() && data.length > 0) {
                Logger.e(tag, "addLog data=$data")
            }
        }

        registerHandler("addH5Event") { data, callback ->
            addH5Events(data)
        }

        registerHandler("openUserInfo") { data, callback ->
            Logger.e(tag, "openUserInfo response data=$data")

            ActionDispatcher.dispatch(
                userId = data,
                activity = activity
            )
        }

        registerHandler("detailPage") { data, callback ->
            Logger.e(tag, "detailPage response data=$data")

            // The page's data is passed on as the "time" extra of the recharge list route.
            ARouter
                .getInstance()
                .build("/me/recharge_list")
                .with(bundleOf( "time" to data))
                .navigation()
        }

        registerHandler("closePage") { data, callback ->
            Logger.e(tag, "closePage $data")
            // The page gets an empty-string reply after the host's close hook, if any, has run.
            closePage?.invoke()
            callback.onCallBack("")
        }

        registerHandler("balanceNotEnough") { data, callback ->
            if (onBackFunction != null) {
                onBackFunction?.invoke("recharge", mapOf<String,Any?>())
            } else {
                RechargeLauncher.openRecharge(activity)
            }
        }

        registerHandler("tableGamingResult") { data, callback ->
            val dataObj = try {
                Gson().fromJson(data,Map::class.java) as? Map<String, Any?>
            } catch (e: Exception) {
                Logger.w(tag, "tableGamingResult parse fail", e)
                null
            } ?: return@registerHandler
            if(onBackFunction != null)
                onBackFunction?.invoke("result", dataObj)
        }

        registerHandler("route") { data, callback ->
            Logger.e(tag, "route $data")
            if (data != null && data.startsWith("mate://")) {
                val uri = Uri.parse(data)
                handleDeepLink(uri)
            }
        }

        registerHandler("navigate") { data, callback ->
            Logger.e(tag, "navigate $data")
            // Only the "recharge" target is handled. Its callback replaces any earlier one in
            // pendingResult.
            if(data == "recharge") {
                if (onBackFunction != null) {
                    onBackFunction?.invoke("recharge", mapOf<String, Any?>())
                } else {
                    RechargeLauncher.openRecharge(activity)
                }
                pendingResult = callback
            }
        }
    }

    /**
     * Expects a JSON array of objects with event_name and optional event_params. For example,
     * [{"event_name":"a","event_params":{"k":1}},{"event_name":""}] reports only "a", with {k=1}.
     * A parse error ends the loop: earlier events have already been reported and later ones are
     * lost.
     */
    fun addH5Events(data: String?) {
        Logger.e(tag, "addH5Event data=$data")
        if (!data.isNullOrBlank()) {
            try {
                val params = LinkedHashMap<String, Any?>()
                val objs = JSONArray(data)
                for (i in 0 until objs.length()) {
                    params.clear()
                    val obj = objs.getJSONObject(i)
                    val eventId = obj.optString("event_name")
                    val eventParams = obj.optJSONObject("event_params")
                    if (eventParams != null) {
                        val keys = eventParams.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = eventParams.get(key)
                            params[key] = value
                        }
                    }
                    if (eventId.isNotBlank())
                        StatisticsCenter.addEvent(eventId, params, true)
                }

            } catch (e: Exception) {
                Logger.w("tag", "addH5Event fail", e)
            }
        }
    }

    // ======================
    // 属性接好，半径解析
    // ======================

    fun readStyleAttrs() {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FWebView)

        var radius = ta.getDimension(R.styleable.FWebView_radius, 0f)
        var leftTop = ta.getDimension(R.styleable.FWebView_leftTopRadius, 0f)
        var rightTop = ta.getDimension(R.styleable.FWebView_rightTopRadius, 0f)
        var rightBottom = ta.getDimension(R.styleable.FWebView_rightBottomRadius, 0f)
        var leftBottom = ta.getDimension(R.styleable.FWebView_leftBottomRadius, 0f)

        val isTransparent = ta.getBoolean(R.styleable.FWebView_isTransparent, false)

        ta.recycle()

        // radius > 0 时全圆角优先
        if (radius > 0f) {
            // A positive radius overrides every single-corner attribute: radius 12 with
            // leftTopRadius 4 gives 12 on all four corners.
            leftTop = radius
            rightTop = radius
            rightBottom = radius
            leftBottom = radius
        }

        setCorners(
            leftTop = leftTop,
            rightTop = rightTop,
            rightBottom = rightBottom,
            leftBottom = leftBottom
        )

        // 设置背景为透明
        if (isTransparent)
            setBackgroundColor(Color.TRANSPARENT)
    }

    // ======================
    // 给代码用的 API
    // ======================

    public var roomNumber : Int? = null
    public var roomName : String? = null
    public var closePage : (()->Unit)? = null
    /**
     * Set by the "navigate" handler and read by onWalletChanged. Nothing clears it, so every later
     * wallet change is sent to the same page callback.
     */
    private var pendingResult : CallBackFunction? = null

    /**
     * 分别设置四个圆角，负值按 0 处理
     */
    fun setCorners(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        // Path.addRoundRect takes an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each corner fills two slots with the same
        // value. Zero or negative input becomes 0f.
        cornerRadii[0] = if (leftTop > 0) leftTop else 0f
        cornerRadii[1] = if (leftTop > 0) leftTop else 0f
        cornerRadii[2] = if (rightTop > 0) rightTop else 0f
        cornerRadii[3] = if (rightTop > 0) rightTop else 0f
        cornerRadii[4] = if (rightBottom > 0) rightBottom else 0f
        cornerRadii[5] = if (rightBottom > 0) rightBottom else 0f
        cornerRadii[6] = if (leftBottom > 0) leftBottom else 0f
        cornerRadii[7] = if (leftBottom > 0) leftBottom else 0f
        invalidate()
    }

    /**
     * 统一设置全部圆角
     */
    fun setRoundRadius(radius: Float) {
        setCorners(radius, radius, radius, radius)
    }

    fun onWalletChanged(wallet : Wallet) {
        val callback = pendingResult ?: return
        // Trailing zeros are stripped and toPlainString avoids exponent form: 12.50 becomes "12.5"
        // and 100.0 becomes "100" instead of "1E+2".
        val d = BigDecimal(wallet.balance.toString())
        val cleaned = d.stripTrailingZeros()
        callback.onCallBack(
            cleaned.toPlainString()
        )
    }

    fun handleDeepLink(uri: Uri) {
        val title = uri.getQueryParameter("title")
        val url = uri.getQueryParameter("url")
        // reload is true only for the text "true" in any case; a missing value or any other text,
        // such as "1", gives false.
        val reload = uri.getQueryParameter("reload").toBoolean()
        val source = uri.getQueryParameter("source")
        // A link without a url query parameter is ignored, and nothing is logged.
        if (url.isNullOrBlank()) {
            return
        }
        Logger.i(tag, "handleDeepLink success: uri=$uri")
        ARouter.getInstance()
            .build("/webview/h5")
            .with(
                bundleOf(
                    "title" to title,
                    "url" to url,
                    "reload" to reload,
                    "source" to source
                )
            )
            .navigation()
    }

    override fun onDraw(canvas: Canvas) {
        // The canvas is already translated by the scroll offset, so the clip rectangle is shifted
        // by scrollX and scrollY. This keeps the rounded corners fixed on the view while the
        // content scrolls.
        val sx = scrollX.toFloat()
        val sy = scrollY.toFloat()

        clipPath.reset()
        clipRect.set(sx, sy, sx + width, sy + height)
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)

        super.onDraw(canvas)
    }
}
