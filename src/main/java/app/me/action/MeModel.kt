/*
 * Wraps user-account network calls made through ApiClient service proxies: setting top or black
 * status, reading the black list, updating call and live status, and cancelling an account. Each
 * suspend function catches any Exception and returns null in its place. The first two print the
 * stack trace and the last two log through Logger.
 */
package app.me.action

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo

import app.logging.Logger
import app.network.ApiClient
import app.network.api.UserApi

class MeModel {
    suspend fun changeStatus(method: ActionType, userId: String): Repo<Any>? {
        return try {
            // The request body maps methodType to the action's code and targetUserId to userId, so
            // Black for user "42" sends methodType 3 and targetUserId "42".
            val map = mutableMapOf<String, Any>()
            map["methodType"] = method.value
            map["targetUserId"] = userId
            ApiClient.getService(UserApi::class.java).changeStatus(map)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun showBlackList(): Repo<PageInfo<UserInfo>>? {
        return try {
            ApiClient.getService(UserApi::class.java).getBlackList()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun updateLineStatus(isCalling: Boolean, isLiving: Boolean, lineStatus: String): Any? {
        return try {
            // This uses app.account.UserApi, not the imported app.network.api.UserApi, and returns
            // only the response's data field.
            ApiClient.getService(app.account.UserApi::class.java).updateLineStatus(isCalling, isLiving, lineStatus).data
        } catch (e: Exception) {
            Logger.error("updateLineStatus","exception",e)
            return null
        }
    }

    suspend fun userCancellation(accountId: String): Any? {
        return try {
            // Only the data field of the response is returned, not the whole Repo.
            ApiClient.getService(UserApi::class.java).cancelAccount(accountId).data
        } catch (e: Exception) {
            Logger.error("userCancellation","exception",e)
            return null
        }
    }
}
