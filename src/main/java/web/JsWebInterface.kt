/*
 * Gives web pages in the given activity app data and request signatures. appInfo gathers account,
 * device, region and game host values and returns them as one JSON string. appSignForWeb can be
 * called from JavaScript: it parses a JSON parameter object, and signArgs turns that into a sorted
 * key=value string with a fixed key appended. md5 then hashes that string, and the result comes
 * back as JSON under sign.
 */
package web

import android.os.Build
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import app.account.AppViewModel
import app.account.UserManager
import app.common.ChannelHelper
import app.common.MoshiHelper
import app.core.AppConfig
import app.core.DeviceInfo
import app.core.RegionInfo
import app.logging.Logger
import ui.bar.StatusBarUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import foundation.getApplication
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * 提供给网页调用的 JS 接口
 */
class JsWebInterface(val activity: FragmentActivity) {

    companion object {
        const val TAG = "JsWebInterface"
        const val APP_NAME = "mate"
    }

    fun appInfo(channelId: String? = "", roomNumber: Int?): String {
        Logger.debug(TAG, "appInfo")

        val wsUrl = AppViewModel.config?.gameInfo?.gameWsHost ?: ""
        val wsMimic = if (wsUrl != null) {
            wsUrl.substring(0, wsUrl.indexOf('/', "wss://".length) + 1) ?: ""
        } else {
            ""
        }

        // The token is stored under whatever name UserManager reports, and values such as host,
        // channelId or userId may be null.
        val map = mapOf(
            UserManager.getTokenName() to UserManager.getToken(),
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "os" to "0",
            "appKey" to "mate_android",
            "osver" to Build.VERSION.SDK_INT.toString(),
            "version" to AppConfig.versionCode.toString(),
            "timestamp" to (System.currentTimeMillis() / 1000).toString(),
            "lang" to RegionInfo.regionCode,
            "country" to RegionInfo.region.uppercase(Locale.ROOT),
            "deviceId" to DeviceInfo.deviceId,
            "marketChannel" to ChannelHelper.getChannel(getApplication()),
            "host" to AppViewModel.config?.gameInfo?.gameHost,
            "wsHost" to AppViewModel.config?.gameInfo?.gameWsHost,
            "channelId" to channelId,
            "roomNumber" to roomNumber,
            "userId" to (UserManager.userInfo?.userId),
            "accountId" to (UserManager.userInfo?.accountId),
            "statusBarHeight" to StatusBarUtils.getStatusBarHeight(activity)
        )
        // A serialization failure is logged and gives an empty string rather than an exception.
        val appInfo = try {
            MoshiHelper.moshi.adapter(Map::class.java).toJson(map)
        } catch (e: Exception) {
            Logger.error("JsonUtil", "toJson parse failed!!!", e)
            ""
        }
        return appInfo ?: ""
    }


    @JavascriptInterface
    fun appSignForWeb(args: String): String {
        Logger.debug("XBWebInterface", "appSignForWeb:$args")
        // LONG_OR_DOUBLE keeps whole JSON numbers as Long, so a value of 5 is signed as 5 rather
        // than 5.0.
        val gson = GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create()
        @Suppress("UNCHECKED_CAST")
        val params = gson.fromJson(args, Map::class.java) as Map<String, Any?>
        val result = signArgs(params, gson)
        val param = JSONObject()
        param.put("sign", result)
        return param.toString()
    }


    /**
     * Returns lowercase hex with two digits per byte, 32 characters for MD5; the byte 0x0A becomes
     * 0a through the zero-padding branch.
     */
    fun md5(source: ByteArray): String {
        var msgDigest: MessageDigest? = null
        try {
            msgDigest = MessageDigest.getInstance("MD5")
            msgDigest.reset()
            msgDigest.update(source)
        } catch (e: NoSuchAlgorithmException) {
            println("NoSuchAlgorithmException caught!")
            System.exit(-1)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val byteArray = msgDigest!!.digest()
        return byteArray.joinToString(separator = "") { b ->
            val i = b.toInt() and 0xFF
            val digest = Integer.toHexString(i)
            if (digest.length == 1) {
                "0$digest"
            } else {
                digest
            }
        }
    }

    /**
     * Entries go in natural key order, each written as key=value&. Nulls are skipped, lists and
     * arrays are written as Gson JSON, and booleans and other objects use toString. For {b:2,
     * a:"x"} the text is a=x&b=2 before the fixed key is appended.
     */
    fun signArgs(args: Map<String, Any?>, gson: Gson): String {
        val tmp = StringBuffer()
        val sorted = args.toSortedMap()
        for (i in sorted) {
            val key = i.key
            val value = i.value
            //是基本数据就不用再处理
            if (value is String || value is Number) {
                tmp.append(key + "=" + value + "&")
                continue
            }
            if (value is List<*> || value is Array<*>) {
                tmp.append(key + "=" + gson.toJson(value) + "&")
                continue
            }
            if (value is Boolean) {
                tmp.append(key + "=" + value + "&")
                continue
            }
            if (value != null) {
                tmp.append(key + "=" + value + "&")
            }
        }
        // With no usable entries, only the fixed key is hashed; otherwise the trailing & is
        // dropped, the text is trimmed and the key is appended.
        var key = "SIGN_SALT_PLACEHOLDER"
        if (tmp.isNotEmpty()) {
            val substring = tmp.substring(0, tmp.length - 1)
            key = substring.trim() + key
        }
        // toByteArray encodes as UTF-8, so non-ASCII values are hashed by their UTF-8 bytes.
        return md5(key.toByteArray())
    }
}
