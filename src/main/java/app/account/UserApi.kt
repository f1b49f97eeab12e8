/*
 * Retrofit declarations for user endpoints. Each one suspends, sends an HTTP GET and returns the
 * reply wrapped in Repo. Detail lookups take arbitrary query pairs, while the line-status update
 * sends three fixed query parameters.
 */
package app.account

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface UserApi {
    @GET("user/show_detail")
    suspend fun getUserDetail(
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>
    ): Repo<UserInfo>

    @GET("user/show_myself_detail")
    suspend fun getMyselfDetail(): Repo<UserInfo>

    @GET("user/update_line_status")
    suspend fun updateLineStatus(
        @Query("isCalling") isCalling: Boolean,
        @Query("isLiving") isLiving: Boolean,
        @Query("lineStatus") lineStatus: String
    ): Repo<Any>
}
