/*
 * Declares suspend Retrofit endpoints for feeds, channels, banners, albums, live follow and chat,
 * and rankings, each taking a String-to-Any map and returning the decoded reply wrapped in Repo.
 * GET methods spread the map into the query string through @QueryMap, while POST methods send it
 * as the request body through @Body, so the same map takes a different wire form depending on the
 * verb.
 */
package app.api

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.bean.FeedListResult
import com.melnolia.mate.home.bean.RankListBean
import com.melnolia.mate.home.ui.album.model.AlbumDetailResult
import com.melnolia.mate.home.ui.album.model.HotAlbumsResult
import com.melnolia.mate.home.ui.album.model.WatchingEpisodesResult
import com.melnolia.mate.home.ui.feed.model.FeedDetailInfo
import com.melnolia.mate.home.ui.feed.model.LiveGuide
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.core.entity.FollowLiveBean
import com.melnolia.mate.live.core.entity.LivesListBean

import app.annotation.ApiMarker

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

@ApiMarker
@JvmSuppressWildcards
interface HomeApi {

    /**
     * Each map entry becomes a query parameter, with its value turned into a string; because the
     * return type is not Response, a non-2xx reply throws HttpException instead of returning.
     */
    @GET("feed/channels")
    suspend fun getChannels(
        @QueryMap args: (Map<String, Any>)
    ): (Repo<ChannelResult>)

    @GET("feed/list")
    suspend fun getFeedList(
        @QueryMap args: (Map<String, Any>)
    ): (Repo<FeedListResult>)

    @GET("feed/detail")
    suspend fun getFeedDetail(
        @QueryMap query: (Map<String, Any>)
    ): (Repo<FeedDetailInfo>)

    /**
     * The whole map is serialized as the body by the Retrofit instance's converter; Repo<Any>
     * leaves the reply payload untyped.
     */
    @POST("feed/report")
    suspend fun reportFeed(
        @Body query: (Map<String, Any>)
    ): (Repo<Any>)

    @GET("data/get_banner_config")
    suspend fun getBannerConfig(
        @QueryMap body: (Map<String, Any>)
    ): (Repo<BannerResult>)

    @GET("content/episodes/hot_list")
    suspend fun getHotAlbums(
        @QueryMap query: (Map<String, Any>)
    ): (Repo<HotAlbumsResult>)

    /**
     * Named like a getter but sent as POST, so its map travels in the body, not the URL.
     */
    @POST("user/live_guide")
    suspend fun getLiveGuide(
        @Body query: (Map<String, Any>)
    ): (Repo<LiveGuide>)

    @GET("content/episodes/user_watching")
    suspend fun getWatchingEpisodes(
        @QueryMap query: (Map<String, Any>)
    ): (Repo<WatchingEpisodesResult>)

    @POST("user/live_follow")
    suspend fun liveFollow(
        @Body query: (Map<String, Any>)
    ): (Repo<FollowLiveBean>)

    @GET("user/show_detail")
    suspend fun showUserDetail(
        @QueryMap query: (Map<String, Any>)
    ): (Repo<UserInfo>)

    @GET("content/album/episodes")
    suspend fun getAlbumEpisodes(
        @QueryMap query: (Map<String, Any>)
    ): (Repo<AlbumDetailResult>)

    @POST("user/live_chat")
    suspend fun liveChat(
        @Body args: (Map<String, Any>)
    ): (Repo<LivesListBean>)

    /**
     * Unlike getFeedList, the rank list parameters are posted in the body rather than the query.
     */
    @POST("ranking/rank_list")
    suspend fun getRankList(
        @Body args: (Map<String, Any>)
    ): (Repo<RankListBean>)
}
