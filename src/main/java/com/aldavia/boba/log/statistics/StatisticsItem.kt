/*
 * Each instance is one analytics event record, serialized through a Moshi-generated adapter.
 * Kotlin evaluates every default at each construction, so device, region, app and network values
 * and event_time are snapshots taken when the item is created. Only event_id and event_name have
 * no default. The companion supplies the network label used as a default and a random id helper.
 */
package com.aldavia.boba.log.statistics

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.Keep
import app.core.AppConfig
import app.core.DeviceInfo
import app.core.RegionInfo
import app.log2.AppInfo
import app.logging.Logger
import app.tracking.EventReporter
import com.adjust.sdk.Adjust
import com.blankj.utilcode.util.NetworkUtils
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Keep stops code shrinking from removing or renaming this class, so its property names, which
 * become the JSON keys, stay as written.
 */
@Keep
@JsonClass(generateAdapter = true)
data class StatisticsItem(
    val device_id: String = DeviceInfo.deviceId,
    // Account fields come from the currently stored app info, if any
    val user_id: String = EventReporter.getAppInfo()?.h5Url ?: "",
    val account_id: Long = EventReporter.getAppInfo()?.buildTime ?: 0,
    val gender: Int = EventReporter.getAppInfo()?.versionCode ?: 0,

    val country: String = RegionInfo.region.uppercase(),
    val lang: String = RegionInfo.regionCode,

    val user_language: String = RegionInfo.language,
    val user_language_script: String = RegionInfo.script,
    val user_country: String = RegionInfo.country,

    val os: String = "android",
    val os_version: String = EventReporter.getAppInfo()?.appKey ?: "",

    val version_name: String = AppConfig.versionName,
    val version_code: Int = AppConfig.versionCode,

    val event_time: Long = System.currentTimeMillis(),
    val channel: String = AppConfig.channelId,

    val device_model: String = Build.MODEL,
    val device_brand: String = Build.BRAND,

    val event_id: String,
    val network: String = StatisticsItem.networkType,
    val adid: String = Adjust.getAdid() ?: "",
    val env: String = RegionInfo.environment,

    val timezone: String = RegionInfo.timeZoneId,

    val event_name: String,
    val event_params: Map<String, Any?> = mapOf(),

    internal var retryCount: Int = 1,
) {
    companion object {
        /**
         * This only silences the lint check for the network-state permission; it grants nothing at
         * runtime.
         */
        @get:SuppressLint("MissingPermission")
        val networkType: String
            get() {
                // This stays "unknown" when the library returns a type not listed below or when
                // the call throws.
                var res = "unknown"
                try {
                    when (NetworkUtils.getNetworkType()) {
                        NetworkUtils.NetworkType.NETWORK_ETHERNET -> res = "ethernet"
                        NetworkUtils.NetworkType.NETWORK_WIFI -> res = "wifi"
                        NetworkUtils.NetworkType.NETWORK_5G -> res = "5G"
                        NetworkUtils.NetworkType.NETWORK_4G -> res = "4G"
                        NetworkUtils.NetworkType.NETWORK_3G -> res = "3G"
                        NetworkUtils.NetworkType.NETWORK_2G -> res = "2G"
                        NetworkUtils.NetworkType.NETWORK_NO -> res = "none"
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged and not rethrown, so the getter still returns
                    // "unknown".
                    Logger.error("getNetwork fail", e)
                }
                return res
            }

        fun randomId(): String {
            val uuid = UUID.randomUUID().toString()
            // A UUID string has 36 characters including 4 hyphens, so the result is 32 hex
            // characters.
            return uuid.replace("-", "")
        }
    }
}
