package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 转发拦截器 - 将请求原样交给下一个拦截器
 */
class ForwardInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(request = chain.request())
    }
}
