/*
 * Declares Retrofit suspend endpoints for lead live info, the offline_heart call, an invite
 * deep-link query and system configuration, each returning its payload wrapped in Repo.
 */
package app.account.api

import com.melnolia.mate.account.api.model.InviteDeepLinkResult
import com.melnolia.mate.account.api.model.RecommendLiveInfo
import com.melnolia.mate.account.api.model.SysConfig
import com.melnolia.mate.auge.Repo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Stops Kotlin from emitting wildcard generics in JVM signatures, so Retrofit sees exact parameter
 * and return types through reflection.
 */
@JvmSuppressWildcards
interface AccountApi {

    @GET("user/get_lead_live_info")
    suspend fun getLeadLiveInfo(): Repo<RecommendLiveInfo?>

    @POST("user/offline_heart")
    suspend fun offlineHeart(): Repo<Any?>

    /**
     * 查询邀请深度链接。
     */
    @POST("market/flow/queryInviteDeepLink")
    suspend fun queryInviteDeepLink(@Body params: Map<String, @JvmSuppressWildcards Any?>): Repo<InviteDeepLinkResult?>

    @GET("data/sys_configure")
    suspend fun getSysConfig(): Repo<SysConfig?>

}
