/*
 * Holds app-wide build and install values, set once through init; debug mode stays private behind
 * the read-only isDebug. init must run before app, applicationId or getMetaData are used, since
 * those are lateinit or read app.
 */
package app.core

import android.app.Application
import android.content.pm.PackageManager

object AppConfig {

    private var debug = false

    var versionCode = 0
        private set

    var versionName: String = ""
        private set

    lateinit var applicationId: String
        private set

    var buildType: String = ""
        private set

    lateinit var app: Application
        private set

    private const val CHANNEL_ID_KEY = "CHANNEL_ID_VALUE"
    var channelId: String = ""
        private set

    val isDebug: Boolean
        get() = debug

    /**
     * 在AndroidManifest.xml中获取数据
     */
    fun getMetaData(name: String): String {
        val ai = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // A missing key gives null, which toString turns into the text "null" rather than an empty
        // string.
        return ai.metaData.getString(name).toString()
    }

    fun init(debug: Boolean,
        application: Application,
        packageName: String,
        versionCode: Int,
        vName: String,
        buildType: String) {
        this.debug = debug
        this@AppConfig.app = application
        this@AppConfig.versionCode = versionCode
        this@AppConfig.versionName = vName
        this@AppConfig.applicationId = packageName
        // This must come after app is assigned, because getMetaData reads app.
        this@AppConfig.channelId = getMetaData(CHANNEL_ID_KEY)
        this@AppConfig.buildType = buildType
    }
}
