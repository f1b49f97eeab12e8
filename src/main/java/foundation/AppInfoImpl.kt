/*
 * Resolves app identity values from the Application's package manager, manifest metadata, the APK
 * comment or signing blocks, and shared preferences. Each property is lazy and computed on first
 * access through the Foundation singleton, so Foundation.init must run before any is read.
 * metaData feeds several string properties, and packageVersionCode feeds both getVersionCode and
 * internalVersionCode. Most lookup failures are passed to Config.reportException and replaced with
 * fallbacks such as UNKNOWN, 0 or an empty bundle. sessionId is the one value read fresh from
 * preferences on every access.
 */
package foundation

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.util.getProcessName
import app.util.readApkComment
import app.util.readApkSigningBlocks
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okio.ByteString.Companion.toByteString
import java.io.IOException
import java.util.Random

internal class AppInfoImpl(configInternalVersion: Int) : AppInfo {
    companion object {
        const val APK_CHANNEL_BLOCK_ID = 0x71777777
        const val CHANNEL_KEY = "channel"
        const val DEFAULT_CHANNEL = "master"

        const val SESSION_ID_KEY = "foundation:session_id"

        // Random hex id generated once per process
        val DEFAULT_SESSION_ID: String = ByteArray(4).let { bytes ->
            Random().nextBytes(bytes)
            // Four random bytes become an eight-character lowercase hex string, fixed for the life
            // of the process because it sits in the companion object.
            bytes.toByteString(0, bytes.size).hex()
        }
    }

    // The channel comes from the APK comment, else from the JSON in the APK signing block
    override val channel: String by lazy {
        val context = getApplication()
        val config = getConfig()

        val sourceDir = context.applicationInfo.sourceDir
        // An IOException from reading the comment is reported and, like an empty comment, falls
        // through to the signing-block lookup.
        val channel = (try {
            readApkComment(sourceDir)
        } catch (e: IOException) {
            config.reportException(e)
            null
        })?.takeIf { it.isNotEmpty() } ?: try {
            val blocks = readApkSigningBlocks(sourceDir)
            // The signing blocks are keyed by block id, and a missing block leaves the channel
            // null.
            val channelBlock = blocks[APK_CHANNEL_BLOCK_ID]
            if (channelBlock != null) {
                val gson = Gson()
                val type = object : TypeToken<Map<String, String>>() {}.type
                // The block's UTF-8 text is parsed as a flat JSON object of strings; for example
                // {"channel":"x"} gives x, while malformed JSON throws a RuntimeException that is
                // caught below.
                val map = gson.fromJson<Map<String, String>>(channelBlock.readUtf8(), type)
                map[CHANNEL_KEY]
            } else {
                null
            }
        } catch (e: IOException) {
            config.reportException(e)
            null
        } catch (e: RuntimeException) {
            config.reportException(e)
            null
        }
        // Null or empty results from both sources fall back to master.
        if (channel.isNullOrEmpty()) DEFAULT_CHANNEL else channel
    }

    override val appId: String by lazy {
        getApplication().packageName ?: Defaults.UNKNOWN_VALUE
    }

    @Suppress("DEPRECATION")
    override val processName: String by lazy {
        getProcessName(getApplication()) ?: Defaults.UNKNOWN_VALUE
    }

    override val versionName: String by lazy {
        // Unlike packageVersionCode, a NameNotFoundException here is not caught and propagates to
        // the caller.
        val packageInfo = getApplication().packageManager.getPackageInfo(appId, 0)
        packageInfo.versionName ?: Defaults.UNKNOWN_VALUE
    }

    private val packageVersionCode: Int by lazy {
        try {
            val packageInfo = getApplication().packageManager.getPackageInfo(appId, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later the long version code is narrowed to Int, keeping only its
                // low 32 bits.
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            getConfig().reportException(e)
            0
        }
    }

    override val metaData: Bundle by lazy {
        try {
            val applicationInfo = getApplication().packageManager.getApplicationInfo(
                appId, PackageManager.GET_META_DATA
            )
            // Missing metadata and an unknown package both resolve to Bundle.EMPTY, so the keyed
            // reads below simply yield null.
            applicationInfo?.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            getConfig().reportException(e)
            null
        } ?: Bundle.EMPTY
    }

    override val fawkesAppKey: String by lazy {
        metaData["FAWKES_APP_KEY"]?.toString() ?: Defaults.UNKNOWN_VALUE
    }

    override val fawkesBuildSN: String by lazy {
        // A missing key and a stored value of "0" both yield "0".
        metaData["BUILD_SN"]?.toString()?.takeUnless { it == "0" } ?: "0"
    }

    override val internalVersionCode: Int by lazy {
        val internalVersion = configInternalVersion
        // A non-zero configured version wins only when it is larger. For example, with a package
        // code of 420, config 500 gives 500, while config 0 or 300 gives 420.
        if (internalVersion != 0 && internalVersion > packageVersionCode) internalVersion else packageVersionCode
    }

    override val mobiApp: String by lazy {
        metaData["MOBI_APP"]?.toString() ?: Defaults.UNKNOWN_VALUE
    }

    override val neuronAppId: String by lazy {
        metaData["NEURON_APPID"]?.toString() ?: Defaults.UNKNOWN_VALUE
    }

    override fun getVersionCode(): Int {
        return packageVersionCode
    }

    /**
     * The value is read on every access so that the id written by Foundation in the main process
     * is seen. If nothing is stored, it falls back to this process's own random id.
     */
    override val sessionId: String
        get() = getPreferences().getString(SESSION_ID_KEY, DEFAULT_SESSION_ID)!!
}
