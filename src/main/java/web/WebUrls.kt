package web

import app.core.AppConfig
import app.testconfig.ApiEndpoints

/** Addresses of the app's own web pages. */
object WebUrls {
    /** The recharge (pay) website: the test site in a debug build, the production one otherwise. */
    fun rechargeUrl(): String = if (AppConfig.isDebug) ApiEndpoints.payWebsiteUrl else ApiEndpoints.payUrl
}
