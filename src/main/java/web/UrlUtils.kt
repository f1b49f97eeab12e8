/*
 * Adds query parameters to URLs that OkHttp can parse, and returns unparseable URLs unchanged.
 */
package web

import app.core.RegionInfo
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object UrlUtils {

    fun appendLanguage(url: String?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        val httpUrl = url.toHttpUrlOrNull()
        return if (httpUrl != null) {
            // A URL that already has lang comes back untouched; blank input has already returned
            // an empty string.
            if (!httpUrl.queryParameterNames.contains("lang")) {
                httpUrl.newBuilder().setQueryParameter("lang", RegionInfo.regionCode).toString()
            } else {
                url
            }
        } else {
            url
        }
    }

    fun appendSource(url: String, source: String?): String {
        val httpUrl = url.toHttpUrlOrNull()
        // setQueryParameter replaces any existing source value instead of adding a second one; a
        // null or blank source leaves the URL as it was.
        if (httpUrl != null && source != null && source.isNotBlank()) {
            return httpUrl.newBuilder().setQueryParameter("source", source).toString()
        }
        return url
    }
}
