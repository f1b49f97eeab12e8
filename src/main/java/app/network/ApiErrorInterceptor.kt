/*
 * Inspects each response on its way back through the chain. For successful JSON responses whose
 * Repo code matches one of the listed session codes, it logs the user out and opens the login
 * screen on the main thread. intercept proceeds, passes the response to handleErrorResponse, and
 * returns the same response. The body is read only through clones of the buffered source, so the
 * caller still receives the full body. Any exception during inspection is logged and swallowed, so
 * a parse problem never fails the request.
 */
package app.network

import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.account.UserManager
import app.common.GsonHelper
import app.common.ResourceUtils
import app.logging.Logger
import app.thread.MainThreadDispatcher
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.auge.Repo
import com.belrovio.obs.R
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.StandardCharsets

class ApiErrorInterceptor : Interceptor {
    @WorkerThread
    private fun handleErrorResponse(response: Response) {
        try {
            val url = response.request.url.encodedPath
            // This is an exact match against the encoded path, which excludes the query string.
            if (url in IGNORED_PATHS) {
                Logger.d(TAG, "$url, ignore")
                return
            }

            // 只处理成功响应 (200-299)
            if (!response.isSuccessful) {
                Logger.w(TAG, "$url, responseBody not successful")
                return
            }

            // 检查响应体
            val responseBody = response.body
            if (responseBody == null) {
                Logger.w(TAG, "$url, responseBody is null")
                return
            }

            // 检查Content-Type是否为application/json
            val contentType = responseBody.contentType()
            if (contentType == null || !isJsonContentType(contentType)) {
                Logger.d(TAG, "$url, contentType not support: $contentType")
                return
            }

            val contentLength = responseBody.contentLength()
            // Only an explicit zero length stops here. An unknown length (-1, as with chunked
            // bodies) goes on to buffering.
            if (contentLength == 0L) {
                Logger.d(TAG, "$url, responseBody is empty")
                return
            }

            val source = responseBody.source()
            // Pulls the whole body into memory without consuming it, so later readers of
            // response.body still see every byte.
            source.request(Long.MAX_VALUE)

            var buffer = source.buffer

            if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                val tempBuffer = Buffer()
                // Decompresses a clone into a new buffer, leaving the original compressed bytes in
                // the source buffer.
                GzipSource(buffer.clone()).use { tempBuffer.writeAll(it) }
                buffer = tempBuffer
            }

            val charset = contentType.charset() ?: StandardCharsets.UTF_8
            // Reads from another clone for the same reason. The charset falls back to UTF-8 when
            // the Content-Type names none.
            val bodyString = buffer.clone().readString(charset)

            val repo = GsonHelper.fromJson(bodyString, Repo::class.java)
            if (repo == null) {
                Logger.i(TAG, "$url, repo parse fail: $bodyString")
                return
            }

            Logger.d(TAG, "$url, code: ${repo.code}")

            // Each branch posts to the main thread and checks isLoggedIn when the task runs, not
            // when the body is parsed. Code 214 shows the server message. Codes 210–213 show the
            // token-expired string. Code 2221 shows the server message, or the system-error string
            // if that is null. Every other code is ignored.
            when (repo.code) {
                CODE_SERVER_MESSAGE -> MainThreadDispatcher.post {
                    if (UserManager.isLoggedIn)
                        redirectToLogin(repo.message)
                }
                210, 211, 212, CODE_LOGIN_REQUIRED ->
                    MainThreadDispatcher.post {
                        if (UserManager.isLoggedIn)
                            redirectToLogin(ResourceUtils.getFormattedString(R.string.toast_token_expired))
                    }
                CODE_SYSTEM_ERROR -> MainThreadDispatcher.post {
                    if (UserManager.isLoggedIn)
                        redirectToLogin(
                            repo.message
                                ?: ResourceUtils.getFormattedString(R.string.toast_system_error)
                        )
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, e.message, e)
        }
    }

    private fun isJsonContentType(mediaType: MediaType): Boolean {
        if (!"application".equals(mediaType.type, ignoreCase = true)) {
            return false
        }
        if (!"json".equals(mediaType.subtype, ignoreCase = true)) {
            return false
        }
        return true
    }

    @MainThread
    private fun redirectToLogin(message: String? = null) {
        Logger.w(
            TAG,
            "toLogin: loginUser=${UserManager.userInfo}, reason=$message"
        )

        // Logout runs before navigation. NEW_TASK combined with CLEAR_TASK starts login in a fresh
        // task and removes every existing activity.
        UserManager.logout(message)

        // 跳转到登录页面
        ARouter.getInstance().build("/app/login")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    /**
     * 拦截器核心方法 - 处理HTTP请求和响应
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        try {
            // 执行请求并获取响应
            val response = chain.proceed(request)

            // 处理响应错误
            handleErrorResponse(response)
            return response
        } catch (e: IOException) {
            // Network failures are only logged here and rethrown unchanged, so callers still
            // receive the IOException.
            Logger.w(
                TAG, "${request.url} $e", e
            )
            throw e
        }
    }

    companion object ApiErrorCompanion {
        const val TAG = "api_error_handler"
        
        const val CODE_LOGIN_REQUIRED = 213
        const val CODE_SERVER_MESSAGE = 214
        const val CODE_SYSTEM_ERROR = 2221

        /**
         * 不处理异常的接口路径列表
         */
        private val IGNORED_PATHS = listOf("/mate/user/update_line_status")
    }
}
