/*
 * Constant addresses of the terms-of-service and privacy-policy H5 pages.
 */
package app.common

/**
 * 条款与隐私用的 H5 页地址。
 */
object LegalUrls {
    const val TERMS_URL = "https://static.example/service/terms_service.html"

    const val PRIVACY_URL = "https://static.example/service/privacy_policy.html"
}
