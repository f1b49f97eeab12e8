/*
 * Reads a channel identifier from the app's manifest meta-data and caches it for the rest of the
 * process, falling back to the default channel when the value is missing or blank.
 */
package app.common

import android.content.Context
import android.content.pm.PackageManager

/**
 * Channel 包帮助类
 */
object ChannelHelper {

    /**
     * 默认渠道
     */
    private const val DEFAULT_CHANNEL = "official"
    /**
     * 渠道缓存
     */
    private var channelCache: String? = null

    /**
     * 获取渠道标识
     */
    fun getChannel(context: Context): String {
        // Only the first call reads the manifest; later calls return the cached value, so a
        // changed manifest value is only seen in a new process.
        if (channelCache == null) {
            synchronized(this) {
                channelCache = getMetaData(context, "CHANNEL_ID_VALUE")?.let {
                    if (it.isBlank()) DEFAULT_CHANNEL else it
                } ?: DEFAULT_CHANNEL
            }
        }
        return channelCache!!
    }

    fun getMetaData(context: Context, name: String): String? {
        val appInfo = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        return appInfo.metaData.getString(name)
    }
}
