/*
 * Uploads local files to OSS and reports the resulting URL through callbacks. Each public upload
 * method builds an object key from its category directory and the current configuration, then
 * submits an UploadTask through HttpRequests. The task's doInBackground creates an OssClient from
 * the configuration and runs the upload, recording either a URL or an error message. onPostExecute
 * then calls onSuccess or onFailure. configProvider must be set before uploading, and
 * lastTimestampSeq is shared by every key built.
 */
package app.http

import app.logging.Logger
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Uploads files to OSS under per-category object keys built from the current [configProvider].
 */
object ImageUploader {
    // Seconds timestamp, bumped by one when it would repeat, so object keys stay unique.
    private var lastTimestampSeq = 0L

    fun uploadUserAvatar(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/avatar", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    fun uploadFamilyAvatar(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("family/avatar", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    /**
     * Unlike the other methods, onSuccess also receives the object key, which is captured here
     * before the upload runs.
     */
    fun uploadFeedback(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String, String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/feedback", file)
        enqueueUpload(objectKey, file, onProgress, { url: String -> onSuccess(url, objectKey) }, onFailure)
    }

    fun uploadPlaymateImage(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("playmate/img", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    fun uploadIdCard(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/idcard", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    /**
     * Suspends until the callback version finishes, resuming with the URL on success or with null
     * on failure, so the caller never sees the error message.
     */
    suspend fun uploadMomentAwait(file: File): String? = suspendCancellableCoroutine { cont ->
        uploadMoment(file, onSuccess = { url -> cont.resume(url) }, onFailure = { _ -> cont.resume(null) })
    }

    fun uploadMoment(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/moment", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    fun uploadMusic(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/music", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    fun uploadCover(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("user/cover", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    fun uploadPlaymateVoice(file: File, onProgress: (Int) -> Unit = { }, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        val objectKey = buildObjectKey("playmate/voice", file)
        enqueueUpload(objectKey, file, onProgress, onSuccess, onFailure)
    }

    /**
     * The task calls the callbacks from onPostExecute, after the background upload has finished.
     */
    private fun enqueueUpload(objectKey: String, file: File, onProgress: (Int) -> Unit, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        HttpRequests.submit(UploadTask(objectKey, file, onSuccess, onFailure))
    }

    /**
     * Example: prefix "a/", testing true, userTag "42", sequence 1000 and file "x.jpg" in
     * "user/avatar" give "a/test/user/avatar/42/1000.jpg".
     */
    private fun buildObjectKey(directory: String, file: File): String {
        val timestamp = System.currentTimeMillis() / 1000
        // When two keys fall in the same second, the timestamp 1000 is not greater than the stored
        // 1000, so the sequence becomes 1001. This step runs before the config check, so the
        // counter also advances when no key is produced.
        lastTimestampSeq = if (timestamp <= lastTimestampSeq) lastTimestampSeq + 1 else timestamp
        // Without a configuration the key is empty, but the upload is still enqueued.
        val config = configProvider?.invoke() ?: return ""

        val rawName = file.name
        // Only the text after the last dot is kept, so "a.tar.gz" gives ".gz" and a name without a
        // dot gives no extension.
        val ext = if (rawName.contains(".")) ".${rawName.substringAfterLast('.')}" else ""

        val prefix = config.prefixAlias
        val testing = if (config.testingAlias) "test/" else ""
        return "$prefix$testing$directory/${config.userTagAlias}/$lastTimestampSeq$ext"
    }

    private class UploadTask(
        private val objectKey: String,
        private val file: File,
        private val onSuccess: (String) -> Unit,
        private val onFailure: (String) -> Unit,
    ) : HttpRequests.BackgroundTask() {
        /**
         * Both fields are set only by the upload callback and are read afterwards in
         * onPostExecute.
         */
        private var uploadedUrl: String? = null
        private var errorMessage: String? = null

        override fun doInBackground() {
            // If no configuration is available, neither field is set, so onPostExecute reports
            // "Unknown error!".
            val config = configProvider?.invoke() ?: return

            val objectKey = objectKey

            val ossClient = OssClient(
                obsAk = config.obsAccessKeyAlias,
                obsSk = config.obsSecretKeyAlias,
                bucket = config.bucket,
                domain = config.domain,
                endpoint = config.endpointAlias
            )
            ossClient.upload(
                objectKey = objectKey,
                filePath = file.absolutePath,
                callback = object : OssClient.UploadCallback {
                    override fun onResult(result: PutObjectResult?) {
                        if (result != null) {
                            // The domain is joined to the key with no separator, so any trailing
                            // slash must already be part of the configured domain.
                            uploadedUrl = ossClient.domain + objectKey
                            Logger.log("oss", uploadedUrl!!)
                        }
                    }

                    override fun onError(code: String?, message: String?) {
                        errorMessage = message
                    }
                }
            )
        }

        override fun onPostExecute() {
            // A null or empty URL counts as failure, and the recorded error message is passed on
            // when one exists.
            if (uploadedUrl?.isNotEmpty() == true) {
                onSuccess(uploadedUrl!!)
            } else {
                onFailure(errorMessage ?: "Unknown error!")
            }
        }
    }

    /**
     * Holds the upload configuration. Its private constructor values are exposed only through the
     * read-only getters below.
     */
    data class Args(
        private val pre: String = "", private val testing: Boolean, private val obsAk: String,
        private val obsSk: String, private val endpoint: String, private val userTag: String,
        private val bucketName: String, private val domainUrl: String
    ) {
        val obsAccessKeyAlias get() = obsAk
        val obsSecretKeyAlias get() = obsSk
        val endpointAlias get() = endpoint
        val testingAlias get() = testing
        val userTagAlias get() = userTag
        val prefixAlias get() = pre
        val bucket get() = bucketName
        val domain get() = domainUrl
    }

    /**
     * Called again for every key built and for every task run, so a replaced provider applies from
     * the next upload onward.
     */
    var configProvider: (() -> Args?)? = null
}
