/*
 * Handles posting and managing moments: it uploads local media, publishes the post, and sends
 * like, delete, report, follow and profile requests, and it pages through moment lists.
 * uploadImages and uploadVideo must finish before publish, because publish reads the imageUrl,
 * videoUrl and coverUrl values that the upload methods write back onto the publish items. The
 * callback-style methods launch a coroutine in the given scope and return at once. Each then calls
 * onSuccess, or calls onFail with getErrorCode(repo) and getErrorMessage(repo, e). getMomentList
 * keeps a paging cursor in the view model that is shared by every list call.
 */
package com.melnolia.mate.home.ui.moment.model

import android.net.Uri
import androidx.core.net.toFile
import androidx.lifecycle.ViewModel
import app.http.ImageUploader
import app.logging.Logger
import app.moment.MomentType
import app.moment2.MomentApi
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.AppScope
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.home.ui.feed.model.UgcMediaInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import publish.ImagePublishItem
import publish.VideoPublishItem

class MomentViewModel : ViewModel() {

    /**
     * Both services are created lazily, on the first request that needs them.
     */
    private val momentApi by lazy { ApiClient.getService(MomentApi::class.java) }
    private val followApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }

    /**
     * Paging position for getMomentList. An empty value requests the first page. Each successful
     * list response replaces it, and a blank value after a response means there are no more pages.
     */
    private var cursor: String = ""

    /**
     * Returns true only when saveMoment returns without throwing and its result reports success. A
     * thrown exception is logged and turns into false, so callers never see it.
     */
    suspend fun publish(
        text: String,
        images: List<ImagePublishItem>,
        video: VideoPublishItem?
    ): Boolean {
        val params = mutableMapOf<String, Any>()
        params["text"] = text

        if (images.isNotEmpty()) {
            // Each image becomes a type 2 entry. An imageUrl that is still null is sent as an
            // empty string, which is why uploadImages should succeed first.
            val imageList = images.map {
                UgcMediaInfo(
                    type = 2,
                    url = it.imageUrl ?: "",
                    width = it.image.width,
                    height = it.image.height
                )
            }
            params["imageList"] = imageList
        }

        // A video adds two entries: the video itself as type 1 with its duration, and its cover as
        // a separate type 2 entry.
        if (video != null) {
            params["video"] = UgcMediaInfo(
                type = 1,
                url = video.videoUrl ?: "",
                width = video.video.width,
                height = video.video.height,
                duration = video.video.duration
            )
            params["cover"] = UgcMediaInfo(
                type = 2,
                url = video.coverUrl ?: "",
                width = video.cover.width,
                height = video.cover.height
            )
        }

        // repo stays null when saveMoment throws, and the null check below then yields false.
        var repo: Repo<Any>? = null
        try {
            repo = momentApi.saveMoment(params)
        } catch (e: Exception) {
            Logger.error("tag", "publish fail", e)
        }

        val success = repo?.isSuccess == true
        Logger.info("tag", "publish result=$success")
        return success
    }

    /**
     * 将字符串 uri 解析成 File 对象
     */
    private fun uriStringToFile(uriString: String?): File? {
        // Null, empty or whitespace-only input returns null without trying to parse it.
        if (uriString == null || uriString.isBlank()) {
            return null
        }
        var file: File? = null
        try {
            val uri = Uri.parse(uriString)
            // androidx toFile accepts only file-scheme URIs and throws for others, such as content
            // URIs. That exception is caught below, so those inputs yield null and the upload
            // fails as an invalid file.
            file = uri.toFile()
        } catch (e: Exception) {
            Logger.error("tag", "uriString to file fail", e)
        }
        return file
    }

    /**
     * Uploads images one at a time, and only those without an imageUrl. It stops and returns false
     * at the first invalid file or failed upload. Images uploaded before the failure keep their
     * new URLs, so a retry skips them. An empty list returns true.
     */
    suspend fun uploadImages(images: List<ImagePublishItem>): Boolean {
        if (images.isEmpty()) {
            return true
        }
        images.forEach {
            if (it.imageUrl == null) {
                val file = uriStringToFile(it.image.url)
                if (file == null) {
                    Logger.warning("tag", "uploadImages fail: image file invalid: ${it.image}")
                    return false
                }
                val imageUrl = ImageUploader.uploadMomentAwait(file)
                // A null or blank result from the uploader counts as a failure.
                if (imageUrl == null || imageUrl.isBlank()) {
                    Logger.warning("tag", "uploadImages fail: image upload fail: ${it.image}")
                    return false
                }
                // Writes the URL back onto the caller's item, and publish later reads it from
                // there.
                it.imageUrl = imageUrl
            }
        }
        Logger.debug("tag", "uploadImages success: images=$images")
        return true
    }

    /**
     * A null item returns true because there is nothing to upload. The video is uploaded before
     * the cover, and each is skipped if its URL is already set. If the cover fails after the video
     * succeeded, the stored videoUrl means a retry uploads only the cover.
     */
    suspend fun uploadVideo(item: VideoPublishItem?): Boolean {
        if (item == null) {
            return true
        }
        if (item.videoUrl == null) {
            val videoFile = uriStringToFile(item.video.url)
            if (videoFile == null) {
                Logger.warning("tag", "uploadVideo fail: video file invalid: ${item.video}")
                return false
            }
            val videoUrl = ImageUploader.uploadMomentAwait(videoFile)
            if (videoUrl == null || videoUrl.isBlank()) {
                Logger.warning("tag", "uploadVideo fail: video upload fail: ${item.video}")
                return false
            }
            item.videoUrl = videoUrl
        }
        if (item.coverUrl == null) {
            val coverFile = uriStringToFile(item.cover.url)
            if (coverFile == null) {
                Logger.warning("tag", "uploadVideo fail: cover file invalid: ${item.cover}")
                return false
            }
            val coverUrl = ImageUploader.uploadMomentAwait(coverFile)
            if (coverUrl == null || coverUrl.isBlank()) {
                Logger.warning("tag", "uploadVideo fail: cover upload fail: ${item.cover}")
                return false
            }
            item.coverUrl = coverUrl
        }
        Logger.debug("tag", "uploadVideo success: item=$item")
        return true
    }

    /**
     * Sends momentId and likeStatus. When the call throws, repo is null and e holds the exception.
     * When the server answers without success, e is null and repo holds the response. Both cases
     * reach onFail.
     */
    fun changeLike(
        scope: CoroutineScope = AppScope,
        momentId: Long,
        likeStatus: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<Any>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "momentId" to momentId,
                    "likeStatus" to likeStatus
                )
                repo = momentApi.likeMoment(map)
            } catch (exception: Exception) {
                Logger.error("tag", "changeLike fail", exception)
                e = exception
            }

            if (repo?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * Follows the same request and callback pattern as changeLike, sending only momentId.
     */
    fun delete(
        scope: CoroutineScope = AppScope,
        momentId: Long,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<Any>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "momentId" to momentId
                )
                repo = momentApi.deleteMoment(map)
            } catch (exception: Exception) {
                Logger.error("tag", "delete fail", exception)
                e = exception
            }

            if (repo?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * Success requires both a successful response and non-null data. A successful response with
     * null data still goes to onFail, with a non-null repo and a null exception.
     */
    fun getUserDetail(
        scope: CoroutineScope = AppScope,
        userId: String,
        onSuccess: ((UserInfo) -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<UserInfo>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "chatUserId" to userId
                )
                repo = followApi.getUserDetail(map)
            } catch (exception: Exception) {
                Logger.error("tag", "getUserDetail fail", exception)
                e = exception
            }

            val userInfo = repo?.data
            if (repo?.isSuccess == true && userInfo != null) {
                onSuccess?.invoke(userInfo)
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * Uses the same reportFeed endpoint as report; the two differ only in the type value, 0 here
     * and 1 there.
     */
    fun notLike(
        scope: CoroutineScope = AppScope,
        targetId: String,
        targetType: String,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<Any>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "targetId" to targetId,
                    "targetType" to targetType,
                    "type" to 0 // 不感兴趣
                )
                repo = momentApi.reportFeed(map)
            } catch (exception: Exception) {
                Logger.error("tag", "notLike fail", exception)
                e = exception
            }

            if (repo?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * Same as notLike except that type is 1, and failures are logged under a different message.
     */
    fun report(
        scope: CoroutineScope = AppScope,
        targetId: String,
        targetType: String,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<Any>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "targetId" to targetId,
                    "targetType" to targetType,
                    "type" to 1 // 举报
                )
                repo = momentApi.reportFeed(map)
            } catch (exception: Exception) {
                Logger.error("tag", "report fail", exception)
                e = exception
            }

            if (repo?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * userId is sent under the key targetNumber, and state is passed through unchanged. The
     * response data is never read, so repo is typed with a wildcard.
     */
    fun setFollowStatus(
        scope: CoroutineScope = AppScope,
        userId: String,
        state: Int,
        onSuccess: (() -> Unit)? = null,
        onFail: ((Int, String?) -> Unit)? = null
    ) {
        scope.launch {
            var repo: Repo<*>? = null
            var e: Exception? = null
            try {
                val map = mapOf(
                    "targetNumber" to userId,
                    "state" to state
                )
                repo = followApi.updateFollowState(map)
            } catch (exception: Exception) {
                Logger.error("tag", "setFollowStatus fail", exception)
                e = exception
            }

            if (repo?.isSuccess == true) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }

    /**
     * Results arrive through onSuccess together with a flag that tells whether another page can be
     * requested with isLoadMore set to true.
     */
    fun getMomentList(
        scope: CoroutineScope,
        momentTab: MomentType,
        // 查询某个用户的动态列表时，传递该字段
        ownerUserNumber: String?,
        // 是否加载更多
        isLoadMore: Boolean,
        onSuccess: ((momentList: List<MomentInfo>, canLoadMore: Boolean) -> Unit)? = null,
        onFailed: ((Int, String?) -> Unit)? = null,
    ) {
        scope.launch {
            // A fresh load clears the cursor before the params are built, so the first-page
            // request always sends an empty cursor.
            if (!isLoadMore) {
                cursor = ""
            }
            val params = mutableMapOf<String, Any>().apply {
                put("flag", momentTab.value)
                put("cursor", cursor)
                if (ownerUserNumber != null) {
                    put("ownerUserNumber", ownerUserNumber)
                }
            }
            var repo: Repo<MomentListResult>? = null
            var e: Exception? = null
            try {
                repo = momentApi.getMomentList(params)
            } catch (exception: Exception) {
                Logger.error("tag", "momentList fail", exception)
                e = exception
            }

            val data = repo?.data
            if (repo?.isSuccess == true && data != null) {
                // A null vos list becomes an empty list. For example, a response cursor of "abc"
                // is stored and reported as canLoadMore true, and the next load-more call sends
                // "abc". A null cursor is stored as an empty string and reported as false.
                val momentList = data.vos ?: emptyList()
                cursor = data.cursor ?: ""
                onSuccess?.invoke(momentList, !cursor.isBlank())
            } else {
                // The cursor is left unchanged on failure, so the next load-more call requests the
                // same page again.
                onFailed?.invoke(getErrorCode(repo), getErrorMessage(repo, e))
            }
        }
    }


}
