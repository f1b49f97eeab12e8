/*
 * Stores tester-chosen settings in a private SharedPreferences file and derives API and payment
 * URLs from them. The API host type (Debug, Release or Custom) drives resolveApiBaseUrl, which
 * getApiUrl, getPayUrl and getCustomIsoName build on. A Custom type with no stored host is
 * rewritten to the build's default type. setCallbacks stores the apply and restart actions and, in
 * debug builds or when a marker file exists, lets a shake of the device open the test settings
 * screen.
 */
package app.testconfig

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Environment
import app.core.AppConfig
import app.sensor.ShakeListener
import app.testconfig.ApiHostType.Custom
import app.testconfig.ApiHostType.Debug
import app.testconfig.ApiHostType.Release
import com.melnolia.mate.test.TestConfigActivity
import foundation.getApplication
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.File

/**
 * Writes use commit(), which blocks until the value is on disk, so a later read or restart sees
 * it.
 */
@SuppressLint("ApplySharedPref")
object TestConfig {

    /**
     * This is lazy, so the application is first needed on the first preference access, not when
     * the object loads.
     */
    private val testConfigPrefs by lazy {
        getApplication().getSharedPreferences("test_config", Context.MODE_PRIVATE)
    }

    private var onApplyCallback: (() -> Unit)? = null
    private var onRestartCallback: (() -> Unit)? = null

    /**
     * 根据API环境类型返回baseUrl
     */
    fun getApiUrl(): String {
        val hostType = getApiHostType()
        if (hostType == Custom) return resolveApiBaseUrl().toHttpUrl().resolve("/").toString()
        return if (hostType == Debug) {
            "https://tapi.test-service.example/"
        } else {
            "https://api.prod-service.example/"
        }
    }

    /**
     * 获取原始HOST类型
     */
    fun getApiHostType(): ApiHostType {
        // The default follows the build type. The stored code is then used as an index into
        // values(), and a bad index is caught so the default stands.
        var type = if (AppConfig.isDebug) Debug else Release
        try {
            val code = TestConfig.getPrefs().getInt("api_host_type", type.code)
            type = ApiHostType.values()[code]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return type
    }

    /**
     * 设置HOST类型
     */
    fun setApiHostType(value: ApiHostType) {
        TestConfig.getPrefs().edit()
            .putInt("api_host_type", value.code)
            .commit()
    }

    /**
     * 设置自定义域名
     */
    fun setCustomHost(value: String?) {
        TestConfig.getPrefs().edit()
            .putString("api_custom_host", value)
            .commit()
    }

    /**
     * 根据TestConfig设置解析API地址
     */
    fun resolveApiBaseUrl(): String {
        return when (this.getApiHostType()) {
            Debug -> ApiEndpoints.getDebugBaseUrl()
            Release -> ApiEndpoints.getReleaseBaseUrl()
            Custom -> {
                val customHost = this.getCustomHost()
                // An empty or missing custom host also persists the fallback type, so later calls
                // report Debug or Release rather than Custom.
                if (customHost.isNullOrEmpty()) {
                    // 回退到 Debug/Release 配置
                    if (AppConfig.isDebug) {
                        TestConfig.setApiHostType(Debug)
                        ApiEndpoints.getDebugBaseUrl()
                    } else {
                        TestConfig.setApiHostType(Release)
                        ApiEndpoints.getReleaseBaseUrl()
                    }
                } else {
                    customHost
                }
            }
        }
    }

    /**
     * 获取自定义域名
     */
    fun getCustomHost(): String? =
        TestConfig.getPrefs().getString("api_custom_host", null)

    /**
     * 解析后API地址的主机名，无法解析时为空
     */
    fun getCustomIsoName(): String {
        return TestConfig.resolveApiBaseUrl().toHttpUrlOrNull()?.host ?: ""
    }

    /**
     * 设置自定义ISO代码
     */
    fun setCustomIso(value: String?) {
        TestConfig.getPrefs().edit()
            .putString("custom_iso", value)
            .commit()
    }

    /**
     * 获取自定义ISO代码
     */
    fun getCustomIso(): String? =
        TestConfig.getPrefs().getString("custom_iso", null)

    /**
     * 设置是否使用随机设备ID
     */
    fun setUseRandomDeviceId(value: Boolean) {
        TestConfig.getPrefs().edit()
            .putBoolean("use_random_device_id", value)
            .commit()
    }

    /**
     * 是否使用随机设备ID
     */
    fun isUseRandomDeviceId(): Boolean =
        TestConfig.getPrefs().getBoolean("use_random_device_id", false)

    /**
     * 支付页面URL
     */
    fun getPayUrl(): String {
        val hostType = getApiHostType()
        return when (hostType) {
            Debug -> "https://t.test-service.example/app-website/pay"
            Release -> "https://prod-service.example/pay"
            // Appends /pay at the host root, so any path in the custom base is dropped.
            Custom -> resolveApiBaseUrl().toHttpUrl().resolve("/pay").toString()
        }
    }

    private fun getPrefs(): SharedPreferences {
        return testConfigPrefs
    }

    fun setCallbacks(
        onApply: (() -> Unit)? = null,
        onRestart: (() -> Unit)? = null
    ) {
        onApplyCallback = onApply
        onRestartCallback = onRestart

        // Each qualifying call registers a new ShakeListener on the accelerometer at UI rate; the
        // shake callback opens the test config screen.
        val sm = getApplication().getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        if (sm != null && shouldShowTestConfig()) {
            val shakeListener = ShakeListener()
            shakeListener.setCallback {
                openTestConfig()
            }
            val sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sm.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Both run helpers do nothing until setCallbacks has stored an action.
     */
    fun runApplyCallback() {
        onApplyCallback?.invoke()
    }

    fun runRestartCallback() {
        onRestartCallback?.invoke()
    }

    fun openTestConfig() {
        // 摇动时打开 TestConfigActivity
        TestConfigActivity.start()
    }

    fun shouldShowTestConfig(): Boolean {
        return AppConfig.isDebug || hasTestConfigImage()
    }

    private fun hasTestConfigImage(): Boolean {
        try {
            // Looks for the marker at the external storage root; any exception, such as a
            // permission failure, counts as absent.
            val testConfigFile = File(Environment.getExternalStorageDirectory(), testConfigImageName)
            return testConfigFile.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    const val testConfigImageName: String = "test_config_mate.png"


}
