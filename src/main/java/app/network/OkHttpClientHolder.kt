/*
 * Keeps one lazily created OkHttpClient.Builder per process and turns it into a client with a
 * fixed set of interceptors. Other code can register extra interceptors through addInterceptor and
 * addNetworkInterceptor. ApiClient.client calls buildClient once, so only interceptors added
 * before that first access reach its client. buildClient reads the timeouts from ApiClient and
 * then appends interceptors in a fixed order, which is the order OkHttp runs them on an outgoing
 * request.
 */
package app.network

import app.core.ApiLogInterceptor
import app.core.AppConfig
import com.aldavia.boba.log.statistics.StatisticsCenter
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class OkHttpClientHolder {

    val builder = OkHttpClient.Builder()

    companion object {

        @Volatile
        private var instance: OkHttpClientHolder? = null

        fun getOrCreate(): OkHttpClientHolder {
            // Double-checked locking on the companion means concurrent first callers share one
            // holder.
            return instance ?: synchronized(this) {
                instance ?: OkHttpClientHolder().also {
                    instance = it
                }
            }
        }
    }

    class ApiErrorStatisticsReporter : ApiLogInterceptor.ApiErrorListener {
        override fun onApiFailed(
            method: String,
            url: String,
            requestHeaders: String,
            requestBody: String,
            responseHeaders: String,
            responseBody: String,
            statusCode: Int,
            exceptionStack: String
        ) {
            // Forwards each failure reported by ApiLogInterceptor as one api_error event.
            // status_code is an Int; all other parameters are the strings received.
            StatisticsCenter.addEvent(
                eventName = "api_error",
                eventParams = mapOf(
                    "method" to method,
                    "url" to url,
                    "request_headers" to requestHeaders,
                    "request_body" to requestBody,
                    "response_headers" to responseHeaders,
                    "response_body" to responseBody,
                    "status_code" to statusCode,
                    "exception_stack" to exceptionStack
                )
            )
        }
    }


    fun buildClient(): OkHttpClient {
        val timeouts = ApiClient.timeouts
        builder.connectTimeout(timeouts.connectTimeout, TimeUnit.MILLISECONDS)
        builder.readTimeout(timeouts.readTimeout, TimeUnit.MILLISECONDS)
        builder.writeTimeout(timeouts.writeTimeout, TimeUnit.MILLISECONDS)

        // Added first so the token header is already on the request when the log, logging and
        // Chucker interceptors see it.
        builder.addInterceptor(ForwardInterceptor())

        builder.addInterceptor(ApiLogInterceptor(ApiErrorStatisticsReporter()))

        // 日志拦截器 - 记录网络请求信息
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(
            if (AppConfig.isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        )
        // BODY, in debug builds, logs headers and full bodies. BASIC logs only the request and
        // response lines.
        builder.addInterceptor(loggingInterceptor)
        
        // 自定义Chucker拦截器 - 网络请求监控
        builder.addInterceptor(
            ChuckerFilterInterceptor(
                ignoreUrlPaths = listOf(
                    "/mate/user/offline_heart",
                    "/mate/user/get_line_info",
                    "/mate/ranking/rank"
                )
            )
        )

        return builder.build()
    }

    fun addInterceptor(interceptor: Interceptor) {
        builder.addInterceptor(interceptor)
    }

    fun addNetworkInterceptor(interceptor: Interceptor) {
        builder.addNetworkInterceptor(interceptor)
    }
}
