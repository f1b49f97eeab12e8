/*
 * Describes device model, SDK level, screen, subscriber and current network details.
 */
package foundation

interface DeviceInfo {
    val model: String

    fun getSdkInt(): Int

    val brand: String

    val screenInfo: String

    val subscriberId: String

    val networkType: Int

    val networkClass: String
}
