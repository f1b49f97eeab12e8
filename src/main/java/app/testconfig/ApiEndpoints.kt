/*
 * Holds the fixed base and payment URLs and chooses the base URL for debug and release builds,
 * logging which region branch a release lookup took.
 */
package app.testconfig

import app.core.RegionInfo
import app.logging.Logger

object ApiEndpoints {

    private val tapiBaseUrl = "https://tapi.test-service.example/app/"
    private val apiBaseUrl = "https://api.prod-service.example/app/"
    private val mateBaseUrl = "https://main.test-service.example/app/"
    val payWebsiteUrl = "https://t.test-service.example/app-website/pay"
    val payUrl = "https://prod-service.example/pay"

    /**
     * 获取Debug环境的base URL
     */
    fun getDebugBaseUrl(): String {
        return tapiBaseUrl
    }

    /**
     * 获取Release环境的base URL
     * 根据地区信息返回对应的生产服务器
     */
    fun getReleaseBaseUrl(): String {
        // The region is read on each call, so a change in RegionInfo.isChinaRegion takes effect on
        // the next lookup.
        return if (RegionInfo.isChinaRegion) {
            Logger.log("apiRelease is China")
            mateBaseUrl
        } else {
            Logger.log("apiRelease is not China")
            apiBaseUrl
        }
    }
}
