/*
 * Fetches version update info on a caller-supplied coroutine scope and records each outcome as a
 * check_upgrade_result statistics event. It then reports success as an UpgradeInfo, or failure as
 * a code and message, through optional callbacks.
 */
package app.upgrade2

import app.common.GsonHelper
import app.network.ApiClient
import app.network.api.UserApi
import app.network.getErrorCode
import app.network.getErrorMessage
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.me.bean.CheckUpgrade
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object UpgradeHelper {

    const val TAG = "tag_upgrade"

    fun checkUpgrade(scope: CoroutineScope, checkByUser: Boolean=false, onSuccess: ((upgradeInfo: UpgradeInfo) -> Unit)? = null, onError: ((errorCode: Int, errorMsg: String) -> Unit)? = null) {
        scope.launch {
            var res: Repo<CheckUpgrade>? = null
            var e: Exception? = null
            try {
                res = ApiClient.getService(UserApi::class.java).checkVersion(mutableMapOf<String, Any>().apply {
                    // Only user-triggered checks send eventType 1; automatic checks send an empty
                    // map.
                    if (checkByUser) {
                        put("eventType", 1)
                    }
                })
            } catch (de: Exception) {
                // The exception is kept rather than rethrown so the failure branch can build its
                // message from it; res then stays null.
                e = de
            }
            if (res?.isSuccess == true) {
                // No data: there is no newer release.
                val checkUpgrade = res.data
                StatisticsCenter.addEvent("check_upgrade_result", mapOf("status" to 1, "by_user" to if (checkByUser) 1 else 0, "upgrade_info" to GsonHelper.toJson(checkUpgrade).toString()))
                onSuccess?.invoke(UpgradeInfo(checkUpgrade, checkByUser))
            } else {
                // Both a thrown call (res null, e set) and an unsuccessful reply land here; the
                // error code and message are built from res and e.
                val errorCode = res.getErrorCode()
                val errMsg = res.getErrorMessage(e)
                StatisticsCenter.addEvent("check_upgrade_result", mapOf("status" to 0, "by_user" to if (checkByUser) 1 else 0, "error_code" to errorCode, "error_message" to errMsg))
                onError?.invoke(errorCode, errMsg)
            }
        }
    }
}
