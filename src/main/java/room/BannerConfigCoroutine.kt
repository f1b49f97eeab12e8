/*
 * Fetches the banner configuration for one banner type and publishes the outcome on
 * RoomManager.bannerLiveData. A successful reply publishes its data. A thrown exception or an
 * unsuccessful reply publishes null and logs the error code and message.
 */
package room

import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorCode
import app.network.getErrorMessage
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.api.model.BannerResult

internal suspend fun fetchBannerConfig(bannerType: Int) {
    var error: Exception? = null
    val repo: Repo<BannerResult>? = try {
        ApiClient.getService(LiveRoomApi::class.java).getBannerConfig(
            mapOf("bannerType" to bannerType))
    } catch (e: Exception) {
        // Keeps the exception so getErrorMessage can report it when there is no reply at all.
        error = e
        null
    }
    if (repo != null && repo.isSuccess) {
        val bannerResult = repo.data
        Logger.info("tag_room", "getBannerConfig success: type=$bannerType, result=$bannerResult")
        RoomManager.bannerLiveData.postValue(bannerResult)
    } else {
        val code = getErrorCode(repo)
        val message = getErrorMessage(repo, error)
        Logger.error("tag_room", "getBannerConfig fail: type=$bannerType, code=$code, message=$message")
        RoomManager.bannerLiveData.postValue(null)
    }
}
