/*
 * Uploads local files to an OSS bucket through the Alibaba OSS Android SDK, either blocking the
 * caller or in the background. The init block stores the constructor arguments and builds one SDK
 * client with a key-pair credential provider and fixed timeouts. Both upload paths wrap each
 * result or SDK exception into one UploadCallback. Only the most recent background upload is
 * remembered, so cancelUpload can only stop that one.
 */
package app.http

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import foundation.getApplication

class OssClient(
    obsAk: String? = "",
    obsSk: String? = "",
    bucket: String? = "",
    domain: String? = "",
    endpoint: String? = "",
) {

    /**
     * Receives the outcome of one upload; errorCode is empty for client-side failures and the
     * service code for server-side ones.
     */
    interface UploadCallback {
        fun onError(errorCode: String?, message: String?)
        fun onResult(result: PutObjectResult?)
    }

    private var oss: OSS?
    private var uploadTask: OSSAsyncTask<*>? = null
    var accessKey: String?
    var secretKey: String?
    var bucket: String?
    var domain: String?
    var endpoint: String?

    fun cancelUpload() {
        // uploadAsync overwrites uploadTask on every call, so only the latest task can be
        // cancelled here; it is null when the client was never created.
        if (uploadTask != null && !uploadTask!!.isCanceled) {
            uploadTask!!.cancel()
        }
    }

    /**
     * Maps SDK completion events onto UploadCallback; a null callback turns every event into a
     * no-op.
     */
    class CallbackAdapter internal constructor(private val callback: UploadCallback?) :
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onFailure(
            request: PutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?,
        ) {
            // Each non-null exception triggers its own onError call, so the callback can be called
            // twice for one failure.
            if (clientException != null) {
                clientException.printStackTrace()
                callback?.onError("", clientException.message)
            }
            if (serviceException != null) {
                callback?.onError(
                    serviceException.errorCode,
                    serviceException.rawMessage
                )
            }
        }

        override fun onSuccess(
            request: PutObjectRequest?,
            result: PutObjectResult?,
        ) {
            callback?.onResult(result)
        }
    }

    fun uploadAsync(objectKey: String?, filePath: String?, callback: UploadCallback?) {
        val put = PutObjectRequest(bucket, objectKey, filePath)
        // The progress callback ignores all events.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ -> }
        uploadTask = oss?.asyncPutObject(put, CallbackAdapter(callback))
    }

    /**
     * Runs on the calling thread until the put finishes; a null client reaches onResult as a null
     * result.
     */
    fun upload(objectKey: String?, filePath: String?, callback: UploadCallback) {
        val put = PutObjectRequest(bucket, objectKey, filePath)
        try {
            callback.onResult(oss?.putObject(put))
        } catch (e: ClientException) {
            e.printStackTrace()
            callback.onError("", e.message)
        } catch (e: ServiceException) {
            callback.onError(e.errorCode, e.rawMessage)
        }
    }

    init {
        accessKey = obsAk
        secretKey = obsSk
        this.bucket = bucket
        this.domain = domain
        this.endpoint = endpoint
        val provider = OSSPlainTextAKSKCredentialProvider(obsAk, obsSk)
        val conf = ClientConfiguration()
        // Both timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        // Failed requests are retried up to twice.
        conf.maxErrorRetry = 2
        oss = OSSClient(getApplication(), this.endpoint, provider, conf)
    }
}
