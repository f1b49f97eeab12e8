/*
 * Supplies build, device, server and user-session values; AliyunLogger reads only isDebug, to
 * enable SDK debug output and its own debug logs.
 */
package app.log2

interface AppInfo {
    val isDebug: Boolean
    val platform: String
    val platformType: Int
    val deviceModel: String
    val osVersion: String
    val buildTime: Long
    val channel: String
    val versionName: String
    val versionCode: Int
    val baseUrl: String
    val h5Url: String
    val appKey: String
    val appSecret: String
    val logEndpoint: String

    val userId: String
    val token: String
    val sessionId: String
    val deviceId: String
}
