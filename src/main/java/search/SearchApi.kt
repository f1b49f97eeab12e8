/*
 * Retrofit endpoints for user and live search; callers pass every query parameter in a string map.
 */
package search

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.ui.search.model.SearchLiveResult
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting wildcard generic types on the maps, which Retrofit would otherwise
 * see.
 */
@JvmSuppressWildcards
interface SearchApi {
    @GET("user/search_user")
    suspend fun searchUser(@QueryMap map: Map<String, String>): Repo<PageInfo<UserInfo>>
    
    @GET("user/search_live")
    suspend fun searchLive(@QueryMap map: Map<String, String>): Repo<SearchLiveResult>
}
