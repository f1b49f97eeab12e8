package app.room.api

import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.AppScope

import com.melnolia.channel.api.data.OnlineUsersResult

import kotlinx.coroutines.launch

class RoomService {

    private val api by lazy { ApiClient.getService(RoomApi::class.java) }

    fun getOnlineUsers(
        channelId: String,
        current: Int,
        pageSize: Int,
        pointId: String,
        onSuccess: ((OnlineUsersResult) -> Unit)?,
        onFail: ((Int, String?) -> Unit)?
    ) {
        AppScope.launch {
            val data = try {
                val args = mutableMapOf<String, Any>(
                    "channelId" to channelId,
                    "current" to current,
                    "pageSize" to pageSize,
                    "operateType" to "503",
                )
                // A blank pointId is left out of the request entirely rather than sent empty.
                if (pointId.isNotBlank()) {
                    args["pointId"] = pointId
                }
                api.operateOnlineUsers(args)
            } catch (e: Exception) {
                Logger.e("tag_room", "getOnlineUsers fail", e)
                // A thrown exception becomes null, so the failure branch below also handles
                // network errors.
                null
            }

            if (data?.isSuccess == true) {
                onSuccess?.invoke(data.data)
            } else {
                // This path covers both an unsuccessful response and a null one after an
                // exception. The code and message come from whichever occurred.
                onFail?.invoke(data.getErrorCode(), data.getErrorMessage())
            }
        }
    }

}
