/*
 * Holds the process-wide Retrofit setup: one OkHttpClient built lazily through OkHttpClientHolder,
 * two Retrofit instances sharing that client, and a cache of service proxies. getService checks
 * the cache first; on a miss it creates the proxy from the API Retrofit and stores it, so later
 * calls for the same interface class get the same proxy. The API and web instances differ in where
 * their base URL comes from and in their Moshi setup.
 */
package app.network

import app.common.MoshiHelper
import app.testconfig.TestConfig
import com.melnolia.mate.base.utils.adapter.GenderAdapter
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * API客户端管理类
 * 提供Retrofit实例和服务创建功能
 */
object ApiClient {
    
    /**
     * 请求超时配置
     * @property connectTimeout 连接超时时间（毫秒）
     * @property readTimeout 读取超时时间（毫秒）
     * @property writeTimeout 写入超时时间（毫秒）
     */
    class Timeouts {
        /**
         * 20000 ms is 20 seconds. buildClient passes these values with TimeUnit.MILLISECONDS.
         */
        val connectTimeout: Long = 20000L
        val readTimeout: Long = 20000L
        val writeTimeout: Long = 20000L
    }
    
    // 服务缓存映射表
    val services = mutableMapOf<Any, Any?>()

    /**
     * The lazy client reads this only once, so a replacement takes effect only if it is assigned
     * before client is first accessed.
     */
    var timeouts = Timeouts()
    
    // 线程安全的OkHttpClient实例（懒加载）
    val client: OkHttpClient by lazy { OkHttpClientHolder.getOrCreate().buildClient() }

    /**
     * 获取或创建服务实例
     * 使用synchronized确保线程安全
     */
    @Synchronized
    fun <T> getService(service: Class<T>): T {
        // Entries are keyed by the Class object. The as? cast yields null when the entry is
        // missing, which sends control into the creation branch.
        return services[service] as? T ?: run {
            // 使用synchronized确保线程安全
            val s = getApiRetrofit().create(service)
            // 缓存服务实例
            services[service] = s
            s
        }
    }

    fun getWebRetrofit(): Retrofit {
        return webRetrofit
                ?: synchronized(this) {
                    // Unlike the API Retrofit, this Moshi instance is built here and registers
                    // only GenderAdapter.
                    Retrofit.Builder()
                            .baseUrl(TestConfig.getApiUrl())
                            .client(client)
                            .addConverterFactory(
                                    MoshiConverterFactory.create(
                                            Moshi.Builder()
                                                    .add(GenderAdapter())
                                                    .build()
                                    )
                            )
                            .build()
                            .apply { webRetrofit = this }
                }
    }
    
    @Volatile
    private var apiRetrofit: Retrofit? = null
    
    @Volatile
    private var webRetrofit: Retrofit? = null
    
    /**
     * The volatile field is read without a lock, then rechecked under the class lock, so
     * concurrent first callers end up sharing one instance.
     */
    fun getApiRetrofit(): Retrofit {
        return apiRetrofit
            ?: synchronized(ApiClient::class.java) {
                apiRetrofit
                    ?: Retrofit.Builder()
                        .baseUrl(TestConfig.resolveApiBaseUrl())
                        .client(client)
                        .addConverterFactory(MoshiConverterFactory.create(MoshiHelper.getMoshi()))
                        .build()
                        .apply { apiRetrofit = this }
            }
    }
}
