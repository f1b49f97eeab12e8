/*
 * Wraps the feed-detail network calls: each fetch method launches a coroutine in the given scope
 * (AppScope by default), calls HomeApi or LiveRoomApi, and reports the outcome only through its
 * optional onSuccess or onError callbacks. The request methods share one pattern: an exception
 * from the call is logged and kept, and onError gets the code and message built by getErrorCode
 * and getErrorMessage from the possibly null response and that exception. The episode-group list
 * comes from groupEpisodes, which fetchAlbumEpisodeGroupList calls after a successful album
 * request. The live-guide paging cursor lives in the companion object, so all instances and every
 * fetchLiveGuide call share and overwrite it.
 */
package app.feed2

import app.api.HomeApi
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.AppScope
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.home.ui.album.model.AlbumDetailResult
import com.melnolia.mate.home.ui.feed.model.EpisodeContentInfo
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.model.LiveGuide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedDetailModel {

    /**
     * Each service is created on first use and then reused by that instance; the two services are
     * separate, and only setFollowStatus uses followApi.
     */
    private val feedApi by lazy { ApiClient.getService(HomeApi::class.java) }
    private val followApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    companion object {
        /**
         * Paging position for fetchLiveGuide, shared by all instances. While it is null the
         * request carries no cursor key, and each successful fetchLiveGuide replaces it.
         */
        var cursor: String? = null
    }

    // Splits the episodes into groups of 30 and returns the index range of each group.
    suspend fun groupEpisodes(
        episodes: List<EpisodeContentInfo>?,
    ): List<EpisodeGroupInfo> {
        // Null or empty input returns at once without switching dispatchers.
        if (episodes.isNullOrEmpty()) return emptyList()
        return withContext(Dispatchers.Default) {
            val groups = mutableListOf<EpisodeGroupInfo>()
            val datas = mutableListOf<EpisodeContentInfo>()
            datas.addAll(episodes)
            val count = 30
            // With 30 or fewer episodes there is one group over the whole list, so 30 episodes
            // give (0, 29).
            if (datas.size > count) {
                var from = 0
                var to: Int
                // Ranges are inclusive and consecutive: 65 episodes split into chunks of 30, 30
                // and 5 give (0, 29), (30, 59) and (60, 64).
                datas.chunked(count).forEach { split ->
                    to = from + split.size - 1
                    groups.add(EpisodeGroupInfo(from, to))
                    from += split.size

                }
            } else groups.add(EpisodeGroupInfo(0, episodes.size - 1))
            groups
        }
    }

    /**
     * Succeeds only when the response reports success and carries data; otherwise onError is
     * called, including when the call threw.
     */
    fun fetchAlbumDetail(
        scope: CoroutineScope = AppScope,
        albumId: Long,
        onSuccess: ((AlbumDetailResult) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            // Stays null if the call throws, so the error helpers then see a null response
            // together with the caught exception.
            var response: Repo<AlbumDetailResult>? = null
            var exception: Exception? = null
            try {
                val req = mapOf("albumId" to albumId)
                response = feedApi.getAlbumEpisodes(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "getAlbumDetail fail", e)
            }
            val result = response?.data

            if (response?.isSuccess == true && result != null) {
                // Copies the album's id, name and author onto each episode in place, so the
                // objects passed to onSuccess already hold them.
                result.albumEpisodes.forEach {
                    it.albumId = result.albumInfo.id
                    it.albumName = result.albumInfo.albumName
                    it.author = result.albumInfo.author
                }
                onSuccess?.invoke(result)
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    fun fetchAlbumEpisodeGroupList(
        scope: CoroutineScope = AppScope,
        albumId: Long,
        onSuccess: ((List<EpisodeGroupInfo>, List<EpisodeContentInfo>) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            var response: Repo<AlbumDetailResult>? = null
            var exception: Exception? = null
            try {
                val req = mapOf("albumId" to albumId)
                response = feedApi.getAlbumEpisodes(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "getAlbumDetail fail", e)
            }
            val result = response?.data

            // Failure here is decided by isFailure() or missing data, not by isSuccess as in the
            // other methods; a thrown call leaves result null and so also takes this branch.
            if (response?.isFailure() == true || result == null) {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
                return@launch
            }

            // Episodes get the album fields before grouping, so the list passed to onSuccess is
            // the stamped one.
            result.albumEpisodes.forEach {
                it.albumId = result.albumInfo.id
                it.albumName = result.albumInfo.albumName
                it.author = result.albumInfo.author
            }
            // Grouping runs on Dispatchers.Default, and withContext returns to the launched
            // coroutine's context before onSuccess is invoked.
            val groupList = groupEpisodes(result.albumEpisodes)
            onSuccess?.invoke(groupList, result.albumEpisodes)
        }
    }

    fun fetchFeedDetail(
        scope: CoroutineScope = AppScope,
        cate: String,
        detailId: String,
        onSuccess: ((FeedDetailInfo) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            var response: Repo<FeedDetailInfo>? = null
            var exception: Exception? = null
            try {
                val request = mapOf("cate" to cate, "detailId" to detailId)
                response = feedApi.getFeedDetail(request)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "getFeedDetail fail", e)
            }
            val data = response?.data

            if (response?.isSuccess == true && data != null) {
                onSuccess?.invoke(data)
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    fun fetchLiveGuide(
        scope: CoroutineScope = AppScope,
        onSuccess: ((LiveGuide?) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {

            val req = mutableMapOf<String, Any>()
            // The cursor key is sent only once a previous call has stored a non-null cursor.
            cursor?.let { req["cursor"] = it }

            var response: Repo<LiveGuide>? = null
            var exception: Exception? = null
            try {
                response = feedApi.getLiveGuide(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "getLiveGuide fail", e)
            }
            val data = response?.data
            // Only the success flag is checked, so onSuccess may receive null data, which its
            // LiveGuide? type allows.
            if (response?.isSuccess == true) {
                // A successful response without data or without a cursor resets the shared cursor
                // to null, so the next call starts again without one.
                cursor = response.data?.cursor
                onSuccess?.invoke(data)

            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    /**
     * The user id is sent under the key chatUserId; success needs both the success flag and
     * non-null data.
     */
    fun fetchUserDetail(
        scope: CoroutineScope = AppScope,
        userId: String,
        onSuccess: ((UserInfo) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            val req = mapOf("chatUserId" to userId)
            var response: Repo<UserInfo>? = null
            var exception: Exception? = null
            try {
                response = feedApi.showUserDetail(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "getUserDetail fail", e)
            }
            val result = response?.data
            if (response?.isSuccess == true && result != null) {
                onSuccess?.invoke(result)
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    fun loadMoreFeedList(
        scope: CoroutineScope = AppScope,
        cate: String,
        detailId: String,
        onSuccess: ((List<FeedDetailInfo>) -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            onSuccess?.invoke(emptyList())
        }
    }

    fun dislikeTarget(
        scope: CoroutineScope = AppScope,
        targetId: String,
        targetType: String,
        onSuccess: (() -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            // Shares the reportFeed endpoint with reportTarget; the two requests differ only in
            // type, which is 0 here and 1 there.
            val req = mapOf("targetId" to targetId, "targetType" to targetType, "type" to 0)
            // Declared with a star projection because only the success flag and the error helpers
            // use the response.
            var response: Repo<*>? = null
            var exception: Exception? = null
            try {
                response = feedApi.reportFeed(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "notLike fail", e)
            }
            if (response?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    fun reportTarget(
        scope: CoroutineScope = AppScope,
        targetId: String,
        targetType: String,
        onSuccess: (() -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            // Same request as dislikeTarget except for type 1.
            val req = mapOf("targetId" to targetId, "targetType" to targetType, "type" to 1)
            var response: Repo<*>? = null
            var exception: Exception? = null
            try {
                response = feedApi.reportFeed(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "report fail", e)
            }
            if (response?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }

    /**
     * Sends the follow change through LiveRoomApi rather than HomeApi; state is passed through
     * unchanged.
     */
    fun setFollowStatus(
        scope: CoroutineScope = AppScope,
        userId: String,
        state: Int,
        onSuccess: (() -> Unit)? = null,
        onError: ((errorCode: Int, msg: String) -> Unit)? = null,
    ) {
        scope.launch {
            // The user id goes under the key targetNumber.
            val req = mapOf("targetNumber" to userId, "state" to state)
            var response: Repo<*>? = null
            var exception: Exception? = null
            try {
                response = followApi.updateFollowState(req)
            } catch (e: Exception) {
                exception = e
                Logger.error("tag", "setFollowStatus fail", e)
            }
            // Only the success flag decides the outcome, since no data is read from this response.
            if (response?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, exception))
            }
        }
    }
}
