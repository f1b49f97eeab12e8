/*
 * Describes read-only app identity values: package, process, version codes, manifest metadata
 * entries, distribution channel and session id.
 */
package foundation

import android.os.Bundle

interface AppInfo {
    val appId: String

    val processName: String

    val versionName: String

    val metaData: Bundle

    fun getVersionCode(): Int

    val internalVersionCode: Int

    val mobiApp: String

    val fawkesAppKey: String

    val fawkesBuildSN: String

    val channel: String

    val neuronAppId: String

    val sessionId: String
}
