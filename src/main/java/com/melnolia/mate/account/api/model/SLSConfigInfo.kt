/*
 * Holds log-service settings read from JSON and derives from the raw endpoint a URL that carries a
 * scheme.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Suppress("ALL")
@Keep
@JsonClass(generateAdapter = true)
data class SLSConfigInfo(
	val slsAccessKey: String? = null,
	val slsAccessSecret: String? = null,
	val slsProject: String? = null,
	val slsAndroidLogStore: String? = null,
	val slsPublicEndpoint: String? = null,
) {
	/** 修复后的完整 SLS 公开端点（去空、补协议）*/
	val fixedEndpoint: String
		get() {
			val endpoint = slsPublicEndpoint
			// Null, empty or whitespace-only input gives an empty string rather than a URL.
			if (endpoint.isNullOrBlank()) return ""
			return when {
				endpoint.startsWith("http", ignoreCase = true) -> endpoint
				else -> "https://$endpoint"
			}
		}
}
