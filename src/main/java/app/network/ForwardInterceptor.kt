package app.network

import app.account.UserManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 转发拦截器 - 已登录时给请求加上会话 token 头（tokenName: tokenValue），再交给下一个拦截器
 */
class ForwardInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val tokenName = UserManager.getTokenName()
        val tokenValue = UserManager.getToken()
        // A header the call set itself (e.g. the FCM unbind after logout) is kept as it is.
        if (tokenName.isNullOrEmpty() || tokenValue.isNullOrEmpty() || request.header(tokenName) != null) {
            return chain.proceed(request = request)
        }
        return chain.proceed(request = request.newBuilder().header(tokenName, tokenValue).build())
    }
}
