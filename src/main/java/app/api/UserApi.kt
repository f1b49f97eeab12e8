/*
 * Declares suspend Retrofit endpoints for line info, profile updates, rotation chat, push status
 * and tags; GET methods send their map as query parameters and POST methods send it as the body.
 */
package app.api

import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.home.bean.AnchorStateData
import com.melnolia.mate.home.bean.InterestEntity
import com.melnolia.mate.home.users.AnchorsData

import app.annotation.ApiMarker

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

@ApiMarker
@JvmSuppressWildcards
interface UserApi {
    /**
     * Takes a MutableMap, unlike the other methods, so callers holding a read-only Map must pass a
     * mutable one.
     */
    @POST("user/get_line_info")
    suspend fun getLineInfo(@Body query: MutableMap<String, Any>): Repo<AnchorStateData>

    @POST("user/update_myself_detail")
    suspend fun updateMyselfDetail(@Body body: Map<String, Any>): Repo<Any?>

    @POST("user/rotation_chat")
    suspend fun rotationChat(@Body query: Map<String, Any>): Repo<AnchorsData>

    @GET("user/update_push_status")
    suspend fun updatePushStatus(@QueryMap query: Map<String, Any>): Repo<Any?>

    @GET("data/get_mate_tag")
    suspend fun getMateTags(@QueryMap query: (Map<String, Any>)): (Repo<PageInfo<InterestEntity>>)
}
