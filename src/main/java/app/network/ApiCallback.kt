/*
 * Adapts Retrofit's Callback for Repo-wrapped responses into two hooks. onSuccess receives the
 * payload only when both the HTTP status and the Repo report success. Every other outcome,
 * including transport failures, reaches onError with a code, a message and possibly a payload.
 */
package app.network

import com.melnolia.mate.auge.Repo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * API回调接口
 * 用于处理API请求的成功和错误回调
 *
 * @param 泛型T，表示返回的数据类型
 */
abstract class ApiCallback<T> : Callback<Repo<T>> {

    /**
     * IO failures map to ErrorType.NetError (-1). Any other throwable, such as a converter error,
     * maps to ErrorType.Exception (-2).
     */
    override fun onFailure(call: Call<Repo<T>>, t: Throwable) {
        if (t is IOException) {
            // 处理IO异常（网络连接问题）
            onError(ErrorType.NetError.code, t.message, null)
        } else {
            // 处理其他异常
            onError(ErrorType.Exception.code, t.message, null)
        }
    }

    override fun onResponse(call: Call<Repo<T>>, response: Response<Repo<T>>) {
        if (response.isSuccessful) {
            val repo = response.body()
            if (repo != null && repo.isSuccess) {
                onSuccess(repo.data)
                return
            }
        }

        // 处理错误情况
        val errorRepo = response.body()
        // Retrofit leaves body() null for non-2xx statuses, so those report the HTTP code and
        // message. A 2xx response whose Repo is not successful reports the Repo's own code,
        // message and data.
        if (errorRepo == null) {
            onError(response.code(), response.message(), null)
            return
        }
        onError(errorRepo.code, errorRepo.message, errorRepo.data)
    }

    /**
     * 请求成功回调
     * @param repo 返回的数据，可能为null
     */
    abstract fun onSuccess(repo: T?)

    /**
     * 请求失败回调
     * @param code 错误码
     * @param msg 错误消息
     * @param repo 错误时的数据
     */
    abstract fun onError(code: Int?, msg: String?, repo: T?)
}
