/*
 * Declares Retrofit suspend endpoints to list, like, save and delete moments and to report feed
 * items; each returns a nullable Repo wrapper.
 */
package app.moment2

import com.melnolia.mate.auge.Repo
import com.melnolia.mate.home.ui.moment.model.MomentListResult
import app.annotation.ApiMarker
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

@ApiMarker
@JvmSuppressWildcards
interface MomentApi {
    /**
     * On this GET, the map entries become URL query parameters, while each POST below serializes
     * its map as the request body.
     */
    @GET("moment/list")
    suspend fun getMomentList(@QueryMap args: Map<String, Any>): Repo<MomentListResult>?

    @POST("moment/interact/like")
    suspend fun likeMoment(@Body params: Map<String, Any>): Repo<Any>?

    @POST("moment/save")
    suspend fun saveMoment(@Body params: Map<String, Any>): Repo<Any>?

    @POST("moment/delete")
    suspend fun deleteMoment(@Body params: Map<String, Any>): Repo<Any>?

    @POST("feed/report")
    suspend fun reportFeed(@Body query: Map<String, Any>): Repo<Any>?
}
