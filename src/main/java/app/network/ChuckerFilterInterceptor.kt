/*
 * Wraps a ChuckerInterceptor so that requests whose encoded path is in ignoreUrlPaths skip it and
 * go straight down the chain, while all others pass through Chucker. Matching is exact on the path
 * and ignores the query string, so "/a" does not match "/a/b".
 */
package app.network

import app.logging.Logger
import com.chuckerteam.chucker.api.ChuckerInterceptor
import foundation.getApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 自定义Chucker拦截器
 * 用于过滤特定URL路径的请求监控
 * 
 * @param chuckerInterceptor 默认的Chucker拦截器
 * @param ignoreUrlPaths 需要忽略监控的URL路径列表
 */
class ChuckerFilterInterceptor(
    private val chuckerInterceptor: ChuckerInterceptor = createChucker(),
    private val ignoreUrlPaths: List<String> = listOf()
) : Interceptor {

    /**
     * 拦截器核心方法
     * 根据URL路径决定是否进行监控
     * 
     * @param chain 拦截器链
     * @return HTTP响应
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.encodedPath
        Logger.d(TAG, "MyChuckerInterceptor intercept path=${url}")
        return if (url in ignoreUrlPaths) {
            chain.proceed(request)
        } else {
            chuckerInterceptor.intercept(chain)
        }
    }

    companion object {
        const val TAG = "tag_chucker"

        /**
         * 创建Chucker拦截器
         * 
         * @return 配置好的Chucker拦截器实例
         */
        private fun createChucker(): ChuckerInterceptor {
            // Uses the application context. Bodies are captured up to 250000 bytes,
            // alwaysReadResponseBody is off, and the empty set means no header is redacted.
            return ChuckerInterceptor.Builder(getApplication().applicationContext)
                .maxContentLength(250000L)
                .alwaysReadResponseBody(false)
                .redactHeaders(emptySet())
                .build()
        }
    }
}
