/*
 * Holds object-storage connection settings parsed from JSON and derives fixedEndpoint, an endpoint
 * string with a scheme prefix.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class OSSConfig(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val bucketName: String?,
    val domain: String?,
    val endpoint: String?,
) {

    val fixedEndpoint: String
        get() {
            if (endpoint.isNullOrBlank()) {
                return ""
            }
            if (endpoint.startsWith("http", true)) {
                return endpoint
            }
            return "https://${endpoint}"
        }
}
