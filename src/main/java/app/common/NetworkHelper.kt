/*
 * Reports download speed, VPN state and connectivity using the application context.
 * getNetworkSpeed compares the device's total received bytes with the sample kept from its
 * previous call, so its result is the average speed since that call. formatSpeed then scales the
 * bytes per second into a readable unit.
 */
package app.common

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.os.Build
import com.blankj.utilcode.util.NetworkUtils
import foundation.fapp

object NetworkHelper {
    private var lastRxBytes: Long = 0 // 上次记录的接收字节数
    private var lastSampleTime: Long = 0L // 上次采样时间

    val context: Context
        get() = fapp.applicationContext

    // 格式化速度显示 (自动选择单位)
    fun formatSpeed(speed: Double): String {
        val units = arrayOf("B/s", "KB/s", "MB/s", "GB/s", "TB/s")
        var unitIndex = 0
        var value = speed

        // Divides by 1024 until the value is under 1024 or the largest unit is reached: 1536 gives
        // "1.50 KB/s", and 0 gives "0.00 B/s".
        while (value >= 1024 && unitIndex < units.size - 1) {
            value /= 1024
            unitIndex++
        }

        return "%.2f %s".format(value, units[unitIndex])
    }

    // 获取实时网络下载速度
    fun getNetworkSpeed(): String {
        // This counts bytes received on all interfaces since the device booted.
        val currentRxBytes = TrafficStats.getTotalRxBytes()
        val currentTime = System.currentTimeMillis()
        // On the first call there is no earlier sample, and calls in the same millisecond have
        // no elapsed time, so both report 0.
        val timeDiff = currentTime - lastSampleTime

        // 计算每秒下载速度 (B/s)
        val speed = if (lastSampleTime == 0L || timeDiff <= 0) 0.0
        else (currentRxBytes - lastRxBytes) * 1000.0 / timeDiff

        // 更新记录
        lastSampleTime = currentTime
        lastRxBytes = currentRxBytes

        // For example, 2,048,000 more bytes over 2000 ms give 1,024,000 B/s, shown as "1000.00
        // KB/s".
        return formatSpeed(speed)
    }

    // 检查VPN连接状态
    @SuppressLint("MissingPermission")
    fun isVpnConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 only the active network is checked; older versions count any network that
        // has a VPN transport.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val caps = connectivityManager.getNetworkCapabilities(network)
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } else {
            @Suppress("DEPRECATION")
            connectivityManager.allNetworks.any { network ->
                val caps = connectivityManager.getNetworkCapabilities(network)
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        return NetworkUtils.isConnected()
    }
}
