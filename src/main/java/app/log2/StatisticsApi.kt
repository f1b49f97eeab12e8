/*
 * Retrofit interface that posts a StatisticsBody to user/eventReport and returns a Repo. The
 * companion builds one Retrofit on first use, with a Moshi converter and an OkHttp client with
 * 30-second timeouts and two interceptors, then caches the created service in a volatile field.
 */
package app.log2

import app.core.ApiLogInterceptor
import app.network.ForwardInterceptor
import app.testconfig.TestConfig
import com.aldavia.boba.log.core.Repo
import com.aldavia.boba.log.statistics.StatisticsBody
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * 事件上报接口
 */
@JvmSuppressWildcards
interface StatisticsApi {
    @POST("user/eventReport")
    suspend fun reportEvent(
        @Body body: StatisticsBody
    ): Repo<Any>

    companion object ApiHolder {

        @Volatile
        private var apiService: StatisticsApi? = null

        // The base URL is resolved once, when the lazy value is first read, and does not follow
        // later changes to TestConfig.
        private val retrofitLazy: Lazy<Retrofit> = lazy {
            Retrofit.Builder()
                .baseUrl(TestConfig.resolveApiBaseUrl())
                .client(accessClient)
                .addConverterFactory(MoshiConverterFactory.create(provideMoshi()))
                .build()
        }

        // KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection without generated
        // adapters.
        private fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        private val retrofit: Retrofit get() = retrofitLazy.value

        // client
        private val accessClient: OkHttpClient
            get() {
                // The getter builds a new client on each read, but it is read only inside the lazy
                // Retrofit builder. Interceptors run in the order added: logging first, then
                // forwarding.
                return OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(ApiLogInterceptor())
                    .addInterceptor(ForwardInterceptor())
                    .build()
            }

        val api: StatisticsApi
            get() {
                // Once apiService is set, callers get the cached service without locking.
                return apiService ?: synchronized(this) {
                    retrofit.create(StatisticsApi::class.java).also {
                        apiService = it
                    }
                }
            }
    }
}
