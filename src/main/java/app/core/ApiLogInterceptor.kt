/*
 * Logs each HTTP exchange passing through an OkHttp chain and reports failures to an optional
 * listener. intercept reads the request body through BodyHelper before proceeding and times the
 * call with uptime milliseconds. It then buffers the response body, inflating a copy when it is
 * gzip, so the caller still receives the unread original. Failure is judged first by a JSON "code"
 * field in the body and otherwise by the HTTP status. Transport errors, empty or non-text bodies
 * and failed codes all reach ApiErrorListener, and one shared stateless BodyHelper serves every
 * call.
 */
package app.core

import android.os.SystemClock
import app.logging.Logger
import com.blankj.utilcode.util.GsonUtils
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import org.json.JSONObject
import okio.Buffer
import okio.GzipSource
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

/**
 * 這裏將 http 請求與返回數據日志記錄下來
 */
class ApiLogInterceptor
/**
 * JvmOverloads adds a no-argument constructor for Java callers; with no listener every failure is
 * still logged, but nothing is notified.
 */
@JvmOverloads
constructor(private val apiErrorCallback: ApiErrorListener? = null) : Interceptor {
    // Receives every failed exchange. On an IOException it gets resultCode -1, empty response
    // headers and body, and the exception's stack trace. On a received response it gets the HTTP
    // status code and an empty stackTrace, with responseBody empty when the body was empty or not
    // text. A null request body arrives as an empty string.
    interface ApiErrorListener {
        /**
         * 這裏暴露 api 錯誤回調接口。
         * @param method 請求方法
         * @param url 請求路徑
         * @param requestHeaders 請求頭
         * @param requestBody 請求body
         * @param responseHeaders 返回頭
         * @param responseBody 返回body
         */
        fun onApiFailed(
            method: String,
            url: String,
            requestHeaders: String,
            requestBody: String,
            responseHeaders: String,
            responseBody: String,
            resultCode: Int,
            stackTrace: String,
        )
    }

    companion object {
        /**
         * Default charset whenever the Content-Type is missing or names no charset.
         */
        private val UTF8 = Charset.forName("UTF-8")
        private const val TAG = "tag_api_log"
        /**
         * Shared by every interceptor instance, which works because BodyHelper keeps no fields.
         */
        private val helper = BodyHelper()
    }

    @Suppress("KotlinConstantConditions")
    class BodyHelper {

        /**
         * Returns the request body as text, or null whenever it cannot or should not be read; any
         * exception while copying the body is logged and also yields null, so a failure here does
         * not stop the request.
         */
        fun readRequestBody(request: okhttp3.Request): String? {
            try {
                val requestBody = request.body
                // A POST or PUT without a body is logged; other methods without a body reach the
                // final return null, logging only if the encoding check below fires first.
                if (isPostOrPut(request) && requestBody == null) {
                    Logger.debug(
                        TAG,
                        "request without body: method=${request.method}, url=${request.url}"
                    )
                    return null
                }
                // Only a missing Content-Encoding, identity or gzip gets past this point; any
                // other encoding returns null before the body is touched.
                if (isEncodingUnknown(request.headers)) {
                    Logger.debug(
                        TAG,
                        "request body encoding unknown: method=${request.method}, url=${request.url}"
                    )
                    return null
                }
                // 如果是复制输入，如WebSocket，这里直接不读取 body
                if (requestBody?.isDuplex() == true) {
                    Logger.debug(
                        TAG,
                        "request is duplex: method=${request.method}, url=${request.url}"
                    )
                    return null
                }

                // 如果是一次性输入，如 stream、Parts，就不读取 body
                if (requestBody?.isOneShot() == true) {
                    Logger.debug(
                        TAG,
                        "request is one-shot: method=${request.method}, url=${request.url}"
                    )
                    return null
                }

                if (requestBody != null) {
                    val buffer = Buffer()
                    // Writes a full in-memory copy; a body that is neither duplex nor one-shot can
                    // be written again when proceed sends it.
                    requestBody.writeTo(buffer)
                    // The charset comes from the body's Content-Type and defaults to UTF-8.
                    val charset = requestBody.contentType()?.charset(UTF8) ?: UTF8
                    return if (isPlainText(buffer)) {
                        buffer.readString(charset)
                    } else {
                        Logger.debug(
                            TAG,
                            "request body omitted: method=${request.method}, url=${request.url}"
                        )
                        null
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "get request body text fail", e)
            }
            return null
        }

        /**
         * Case-insensitive, so "post" or "Put" also match.
         */
        fun isPostOrPut(request: Request): Boolean {
            return request.method.equals("POST", ignoreCase = true)
                    || request.method.equals("PUT", ignoreCase = true)
        }

        /**
         * Returns false when the header is absent, so an unencoded body counts as known. For
         * example, "br" or "deflate" return true, while "GZIP" returns false because the
         * comparison ignores case.
         */
        fun isEncodingUnknown(headers: Headers): Boolean {
            val encoding = headers["Content-Encoding"] ?: return false
            return !encoding.equals("identity", ignoreCase = true) &&
                    !encoding.equals("gzip", ignoreCase = true)
        }

        /**
         * Sniffs at most the first 64 bytes, decoding up to 16 UTF-8 code points, and rejects the
         * buffer if any of them is a control character other than whitespace. For example, {"a":1}
         * followed by a newline passes because newline counts as whitespace, while a leading zero
         * byte fails. copyTo leaves the source buffer unread, and an empty buffer returns true.
         */
        fun isPlainText(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefix, 0, byteCount)
                for (i in 0 until 16) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                // Truncated UTF-8 sequence.
                return false
            }
        }
    }

    /**
     * chain: 主要用来获取 request 和发起 request
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The uptime clock is used so that the elapsed time is not shifted by wall-clock changes.
        val beginTime = SystemClock.uptimeMillis()
        val request = chain.request()
        val method = request.method
        val url = request.url.toString()
        // Headers are serialized once, as a JSON map of name to value list, and reused by every
        // log and callback below.
        val requestHeaders = GsonUtils.toJson(request.headers.toMultimap())
        // 记录 request body
        var requestBody: String?
        requestBody = helper.readRequestBody(request)

        // 发起 request
        val response: Response;val endTime: Long
        try {
            response = chain.proceed(request)
            // endTime is taken right after proceed, so the elapsed time excludes the body
            // buffering and parsing below.
            endTime = SystemClock.uptimeMillis()
        } catch (e: IOException) {
            // Here the elapsed time runs until the failure.
            val elapsedTime = SystemClock.uptimeMillis() - beginTime
            Logger.error(
                TAG,
                "response io exception: " +
                        "method=$method, " +
                        "url=$url, " +
                        "requestBody=$requestBody, " +
                        "elapsedTime=$elapsedTime",
                e
            )

            apiErrorCallback?.onApiFailed(
                method,
                url,
                requestHeaders,
                requestBody ?: "",
                "",
                "",
                -1,
                e.stackTraceToString()
            )
            // Rethrown after notifying, so callers still see the original transport error.
            throw e
        }

        val elapsedTime = endTime - beginTime
        var responseHeaders: String
        responseHeaders = GsonUtils.toJson(response.headers.toMultimap())

        val responseBody = response.body!!
        // Read before buffering. It is -1 when the length is unknown, as with chunked bodies, so
        // only an explicit length of 0 marks the body as empty at the check below.
        val contentLength = responseBody.contentLength()
        val code = response.code

        // promisesBody is false for HEAD requests and for statuses such as 204 or 304 without a
        // length; nothing is read, and the listener is not called.
        if (!response.promisesBody()) {
            Logger.debug(
                TAG,
                "response without body: " +
                        "method=$method, " +
                        "url=$url, " +
                        "requestBody=$requestBody, " +
                        "code=$code, " +
                        "elapsedTime=$elapsedTime"
            )
        } else if (helper.isEncodingUnknown(response.headers)) {
            // A response body in an unknown encoding is neither decoded nor reported to the
            // listener.
            Logger.debug(
                TAG,
                "response body encoding unknown: " +
                        "method=$method, " +
                        "url=$url, " +
                        "requestBody=$requestBody, " +
                        "code=$code, " +
                        "elapsedTime=$elapsedTime"
            )
        } else {
            // request(Long.MAX_VALUE) pulls the whole body into the source's buffer without
            // consuming it, so the caller downstream still reads the full body; every read below
            // works on a clone of that buffer.
            val source = responseBody.source()
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer

            // The gzip body is inflated from a clone into a fresh buffer, and only the local
            // variable is replaced, so later steps see plain bytes while the source buffer stays
            // as received.
            if ("gzip".equals(response.headers["Content-Encoding"], ignoreCase = true)) {
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }

            val contentType = responseBody.contentType()
            val charset: Charset = contentType?.charset(UTF8) ?: UTF8
            // Non-text bodies and bodies declared empty are reported with an empty response body
            // whatever the status; for example, a 200 with Content-Length 0 still calls
            // onApiFailed with code 200.
            if (!helper.isPlainText(buffer) || contentLength == 0L) {
                Logger.debug(
                    TAG, "response body omitted: method=${request.method}, url=${request.url}, requestBody=$requestBody, code=$code"
                )
                // 记录无 body 时的错误
                apiErrorCallback?.onApiFailed(
                    method,
                    url,
                    requestHeaders,
                    requestBody ?: "",
                    responseHeaders,
                    "",
                    code,
                    ""
                )
            } else {
                // 记录正常有 body 时的数据
                val responseBodyString = buffer.clone().readString(charset)
                // 记录正常 body 时的错误，如 http-code=200, http-body.code = -1
                val bodyCode = try {
                    // Any body that is not a JSON object with a usable integer "code" field, such
                    // as a JSON array or plain text, leaves bodyCode null.
                    JSONObject(responseBodyString).getInt("code")
                } catch (ex: Exception) {
                    null
                }
                if (bodyCode != null) {
                    // When present, the JSON code decides alone: {"code":500} with HTTP 200 is a
                    // failure, and {"code":200} counts as success even when the HTTP status is an
                    // error.
                    if (bodyCode == 200) {
                        // Successful bodies are logged only in debug builds, while failures are
                        // always logged and reported.
                        if (AppConfig.isDebug) {
                            // 打印正常 body 时的数据
                            Logger.info(
                                TAG,
                                "response success: " +
                                        "method=${request.method}, " +
                                        "url=${request.url}, " +
                                        "requestBody=$requestBody, " +
                                        "code=$code, " +
                                        "elapsedTime=$elapsedTime, " +
                                        "responseBody=$responseBodyString"
                            )
                        }
                    } else {
                        Logger.warn(
                            TAG,
                            "response fail: " +
                                    "method=${request.method}, " +
                                    "url=${request.url}, " +
                                    "requestBody=$requestBody, " +
                                    "code=$code, " +
                                    "elapsedTime=$elapsedTime, " +
                                    "responseBody=$responseBodyString"
                        )

                        apiErrorCallback?.onApiFailed(
                            method,
                            url,
                            requestHeaders,
                            requestBody ?: "",
                            responseHeaders,
                            responseBodyString,
                            code,
                            ""
                        )
                    }
                } else {
                    // Without a JSON code, isSuccessful, meaning a status from 200 to 299,
                    // decides.
                    if (response.isSuccessful) {
                        if (AppConfig.isDebug) {
                            // 打印正常 body 时的数据
                            Logger.info(
                                TAG, "response success: " +
                                        "method=${request.method}, " +
                                        "url=${request.url}, " +
                                        "requestBody=$requestBody, " +
                                        "code=$code, " +
                                        "elapsedTime=$elapsedTime, " +
                                        "responseBody=$responseBodyString"
                            )
                        }
                    } else {
                        Logger.warn(
                            TAG, "response fail: " +
                                    "method=${request.method}, " +
                                    "url=${request.url}, " +
                                    "requestBody=$requestBody, " +
                                    "code=$code, " +
                                    "elapsedTime=$elapsedTime, " +
                                    "responseBody=$responseBodyString"
                        )

                        apiErrorCallback?.onApiFailed(
                            method,
                            url,
                            requestHeaders,
                            requestBody ?: "",
                            responseHeaders,
                            responseBodyString,
                            code,
                            ""
                        )
                    }
                }
            }
        }
        // The response is returned unconsumed, whether or not its body was read for logging.
        return response
    }
}
