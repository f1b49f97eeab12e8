/*
 * Declares Retrofit suspend endpoints for user profile, blacklist, tags, do-not-disturb settings,
 * account cancellation, version checks, balance history and author works, each returning its
 * payload inside a Repo wrapper. Map parameters become query strings on GET calls and
 * converter-serialized bodies on POST calls.
 */
package app.network.api

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.me.bean.BalanceDetailBean
import com.melnolia.mate.me.bean.CheckUpgrade
import com.melnolia.mate.me.bean.DisturbBean
import com.melnolia.mate.me.bean.TagIdEntry
import com.melnolia.mate.me.model.AuthorWorksResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Keeps the Map<String, Any> parameters free of generated wildcard types in their Java signatures,
 * which Retrofit inspects through reflection.
 */
@JvmSuppressWildcards
interface UserApi {
    @GET("user/show_detail")
    suspend fun getUserDetail(@QueryMap map: Map<String, Any>): Repo<UserInfo>

    @POST("user/update_myself_detail")
    suspend fun updateMyself(@Body body: Map<String, Any>): Repo<UserInfo>

    @POST("user/change_status")
    suspend fun changeStatus(@Body query: Map<String, Any>): Repo<Any>

    @GET("user/show_black_list")
    suspend fun getBlackList(): Repo<PageInfo<UserInfo>>

    @GET("data/get_mate_tag")
    suspend fun getMateTag(@QueryMap query: Map<String, Any>): Repo<TagIdEntry>

    @GET("user/update_disturb_status")
    suspend fun updateDisturbStatus(@QueryMap query: Map<String, Any>): Repo<Any>

    @GET("user/cancellation")
    suspend fun cancelAccount(@Query("accountId") accountId: String): Repo<Any>

    @POST("config/app/check/version")
    suspend fun checkVersion(@Body map: Map<String, Any>): Repo<CheckUpgrade>

    @POST("cost/show_balance_detail_page")
    suspend fun getBalanceDetail(@Body query: Map<String, Any>): Repo<BalanceDetailBean>

    @GET("user/author_works")
    suspend fun getAuthorWorks(@QueryMap map: Map<String, Any>): Repo<AuthorWorksResult>

    @GET("user/get_no_disturb_info")
    suspend fun getDisturbInfo(): Repo<DisturbBean>
}
