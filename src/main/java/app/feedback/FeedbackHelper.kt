/*
 * Sends user feedback by uploading the current log file and then posting its URL with the error
 * details. sendFeedback runs on an IO coroutine: it pings, reads the log file, uploads it through
 * ImageUploader, and on success calls submit, which enqueues the FeedbackApi request and reports
 * through FeedbackCallback. Each failure along the way ends in the caller's onFailure with a
 * message string. After register is called, a login makes the helper listen on RTM for
 * ReportExceptionLog messages, and each such message starts the same sendFeedback flow with the
 * order id it carries. A logout removes that listener.
 */
package app.feedback

import app.account.UserInfoChangeListener
import app.account.UserManager
import app.common.GsonHelper
import app.common.PingUtils
import app.common.ResourceUtils
import app.http.ImageUploader
import app.logging.Logger
import app.network.ApiClient
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.scope2.AppScope
import app.testconfig.TestConfig
import app.thread.MainThreadDispatcher
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.feedback.R
import com.melnolia.mate.rtm.MessageBean
import com.melnolia.mate.rtm.ReportExceptionLog
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FeedbackHelper : UserInfoChangeListener {

    private const val TAG = "tag_feedback"

    /**
     * The Retrofit service is created on first use, not when the object loads.
     */
    private val api by lazy {
        ApiClient.getService(FeedbackApi::class.java)
    }

    private val reportListener = object : MessageListener() {

        override fun onMessage(
            peerId: String,
            message: String?
        ) {
            // Messages of any other type are ignored, and only ReportExceptionLog payloads are
            // parsed a second time from the inner message field.
            val bean = GsonHelper.fromJson(message, MessageBean::class.java)
            if (bean?.type == ChatMessageType.ReportExceptionLog.type) {
                val reportExceptionLog = GsonHelper.fromJson(bean.message, ReportExceptionLog::class.java)
                // A null orderId is passed on as it is, and submit then sends it as an empty
                // string.
                val orderId = reportExceptionLog?.orderId
                Logger.i(TAG, "receive ReportExceptionLog: reportExceptionLog=$reportExceptionLog")

                // Posting to the main thread only queues the call, because sendFeedback itself
                // moves the work to an IO coroutine.
                MainThreadDispatcher.post {
                    sendFeedback(
                        orderId = orderId,
                        onSuccess = {
                            Logger.i(TAG, "ReportExceptionLog success: orderId=$orderId")
                        },
                        onFailure = {
                            Logger.w(TAG, "ReportExceptionLog fail: orderId=$orderId, err=$it")
                        }
                    )
                }
            }
        }
    }

    fun sendFeedback(
        errorType: String? = null,
        errorInfo: String? = null,
        orderId: Long? = null,
        pictures: List<String>? = null,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        AppScope.launch(Dispatchers.IO) {
            Logger.i(TAG, "start feedback")

            // The return value of the ping is not used.
            PingUtils.ping(TestConfig.getCustomIsoName())

            // The upload goes ahead only if this file exists. If it does not, the caller gets the
            // generic system-error string on the IO coroutine and no request is sent.
            val file = Logger.getLogFile(17, null)
            if (file.exists()) {
                Logger.i(TAG, "upload log file")
                // The uploaded file's URL becomes the path field of the feedback request. The
                // uploader's second callback value is ignored.
                ImageUploader.uploadFeedback(
                    file = file,
                    onSuccess = { url, _ ->
                        submit(
                            errorType,
                            errorInfo,
                            url,
                            orderId,
                            pictures,
                            onSuccess = {
                                Logger.i(TAG, "feedback success")
                                onSuccess?.invoke()
                            },
                            onFailure = {
                                Logger.e(TAG, "feedback api $it")
                                onFailure?.invoke(it)
                            }
                        )
                    },
                    onFailure = {
                        Logger.e(TAG, "upload zip file $it")
                        onFailure?.invoke(it)
                    }
                )
            } else {
                Logger.w(TAG, "log file not exists")
                onFailure?.invoke(ResourceUtils.getString4(R.string.toast_system_error))
            }
        }
    }


    /**
     * Builds the request map, turning null strings into empty strings but keeping path as it is.
     * orderId goes in as a Long, or as an empty string if there is none. A pictures list such as
     * ["a.png","b.png"] is joined to "a.png,b.png", and a null list gives "".
     */
    private fun submit(
        errorType: String?,
        errorInfo: String?,
        path: String?,
        orderId: Long? = null,
        imgs: List<String>? = null,
        occurrenceTime: String? = null,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        val map = mapOf(
            "errorType" to errorType.orEmpty(),
            "errorInfo" to errorInfo.orEmpty(),
            "path" to path,
            "orderId" to (orderId ?: ""),
            "imgs" to imgs?.joinToString(",").orEmpty(),
            "occurrenceTime" to occurrenceTime.orEmpty()
        )
        // The request is asynchronous, so submit returns before any callback runs.
        api.uploadFeedback(map).enqueue(
            FeedbackCallback(
                onSuccess,
                onFailure
            )
        )
    }

    /**
     * Listens to login changes, so reportListener is registered with RTM while a user is logged in.
     */
    fun register() {
        UserManager.addUserInfoChangeListener(this)
    }

    /**
     * This only stops tracking login changes. It does not itself remove reportListener from RTM.
     */
    fun unregister() {
        UserManager.removeUserInfoChangeListener(this)
    }

    /**
     * Maps a Retrofit result to the two optional callbacks. Success needs an HTTP 2xx status and a
     * non-null body, and the body's own content is not checked.
     */
    private class FeedbackCallback(
        private val onSuccess: (() -> Unit)?,
        private val onFailure: ((String) -> Unit)?
    ) : Callback<Repo<Any>> {
        override fun onResponse(call: Call<Repo<Any>>, response: Response<Repo<Any>>) {
            val repo = response.body()
            if (response.isSuccessful && repo != null) {
                Logger.info("feedback success")
                onSuccess?.invoke()
            } else {
                Logger.warn("feedback fail: response=${response.isSuccessful}, repo=$repo")
                // The server's message is used when a body exists, and otherwise the generic
                // system-error string.
                onFailure?.invoke(repo?.message ?: ResourceUtils.getString4(R.string.toast_system_error))
            }
        }

        /**
         * Network and conversion errors never give the server message, only the generic error
         * string.
         */
        override fun onFailure(call: Call<Repo<Any>>, t: Throwable) {
            t.printStackTrace()
            Logger.warn("feedback fail: ${t.message}")
            onFailure?.invoke(ResourceUtils.getString4(R.string.toast_system_error))
        }
    }

    /**
     * If RTM has no message handler yet, neither branch does anything.
     */
    override fun onUserInfoChanged(
        userInfo: UserInfo,
        isLogin: Boolean
    ) {
        if (isLogin) {
            RtmManager.messageHandler?.register(
                listOf(
                    ChatMessageType.ReportExceptionLog
                ),
                reportListener
            )
        } else {
            RtmManager.messageHandler?.unregister(reportListener)
        }
    }

}
