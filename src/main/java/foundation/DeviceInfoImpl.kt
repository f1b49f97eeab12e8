/*
 * Reports device and network details straight from Build constants and system services, without
 * caching, so every getter reads the current state on each call. Service lookups go through the
 * Foundation Application and the getService cast helper, which means Foundation must be
 * initialised first. Permission denials (SecurityException) are turned into UNKNOWN or
 * NETWORK_TYPE_UNKNOWN instead of being thrown.
 */
package foundation

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

internal class DeviceInfoImpl : DeviceInfo {
    companion object {
        const val TYPE_WIFI = "WIFI"
        const val TYPE_2G = "2G"
        const val TYPE_3G = "3G"
        const val TYPE_4G = "4G"
    }

    override val model: String
        get() = Build.MODEL

    override val brand: String
        get() = Build.BRAND

    override fun getSdkInt(): Int {
        return Build.VERSION.SDK_INT
    }

    override val screenInfo: String
        get() {
            val p = getApplication().resources.displayMetrics
            return "${p.heightPixels}_${p.widthPixels}@${p.ydpi}_${p.xdpi}"
        }

    @get:SuppressLint("HardwareIds", "MissingPermission")
    override val subscriberId: String
        get() {
            return try {
                // A null subscriber id and a missing permission both give UNKNOWN.
                getApplication().getService<TelephonyManager>(Context.TELEPHONY_SERVICE).subscriberId
                    ?: Defaults.UNKNOWN_VALUE
            } catch (e: SecurityException) {
                Defaults.UNKNOWN_VALUE
            }
        }

    @get:SuppressLint("MissingPermission")
    override val networkType: Int
        get() {
            return try {
                getApplication().getService<TelephonyManager>(Context.TELEPHONY_SERVICE).networkType
            } catch (e: SecurityException) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN
            }
        }

    override val networkClass: String
        get() {
            val networkInfo: NetworkInfo? = try {
                getApplication().getService<ConnectivityManager>(Context.CONNECTIVITY_SERVICE).activeNetworkInfo
            } catch (e: SecurityException) {
                null
            }
            return if (networkInfo != null) {
                // WIFI is chosen only when the network is connected and its type name matches
                // case-insensitively. Otherwise the subtype decides: NETWORK_TYPE_HSPA gives 3G,
                // and an unlisted subtype such as NETWORK_TYPE_NR gives UNKNOWN.
                return if (networkInfo.isConnected && TYPE_WIFI.equals(networkInfo.typeName, true)) TYPE_WIFI
                else when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, // 2.5G
                    TelephonyManager.NETWORK_TYPE_CDMA, // 2G
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> TYPE_2G

                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, // 3G
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> TYPE_3G

                    TelephonyManager.NETWORK_TYPE_LTE ->  // 4G
                        TYPE_4G

                    else -> Defaults.UNKNOWN_VALUE
                }
            } else {
                // No active network, or a denied permission, reports UNKNOWN.
                Defaults.UNKNOWN_VALUE
            }
        }
}
