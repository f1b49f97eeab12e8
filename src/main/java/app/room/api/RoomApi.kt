/*
 * Declares the Retrofit HTTP interface for chat rooms, ranks, gifts, follows and messages. Every
 * call is a suspend function whose reply is wrapped in Repo. The operate* methods all POST to the
 * same "chat/room/operate" path with a free-form map body. They differ only in the response type
 * they declare, which tells the converter how to parse the reply. RoomService puts an
 * "operateType" value in each body to pick the server-side action. The remaining methods each map
 * to their own path and take a body, a query map or a single query value.
 */
package app.room.api

import com.melnolia.channel.api.data.BlacklistUsersResult
import com.melnolia.channel.api.data.BusinessListResult
import com.melnolia.channel.api.data.CheckInResult
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.api.data.RefreshRoomInfoResult
import com.melnolia.channel.api.data.RoomStatisticsResult
import com.melnolia.channel.api.data.RoomUserInfoResult
import com.melnolia.channel.api.data.SeatInfoResult
import com.melnolia.channel.api.data.UserRankResult
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.Rank

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting wildcard types such as Map<String, ? extends Object> in the generated
 * Java signatures. Retrofit reads these parameter and return types by reflection to pick
 * converters.
 */
@JvmSuppressWildcards
interface RoomApi {

    /**
     * This path is shared by all the operate* methods below. Calling the wrong one still sends the
     * same request but parses the reply with the wrong type, so pick the method whose declared
     * result matches the operateType sent.
     */
    @POST("chat/room/operate")
    suspend fun operateSeatInfo(@Body args: Map<String, Any>): Repo<SeatInfoResult>

    @POST("chat/room/operate")
    suspend fun operateRoomUserInfo(@Body args: Map<String, Any>): Repo<RoomUserInfoResult>

    @POST("chat/room/operate")
    suspend fun operateOnlineUsers(@Body body: Map<String, Any>): Repo<OnlineUsersResult>

    @POST("chat/room/operate")
    suspend fun operateBlacklist(@Body body: Map<String, Any>): Repo<BlacklistUsersResult>

    /**
     * Repo<Any> variants leave the payload untyped. Their callers in RoomService only check the
     * success flag and never read the data.
     */
    @POST("chat/room/operate")
    suspend fun operateRoomArgs(@Body args: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomAction(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomCommand(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomUserUpdate(@Body body: Map<String, Any>): Repo<RoomUser>

    @POST("chat/room/operate")
    suspend fun operateRoomFlagged(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateUserInput(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomRecord(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomVoid(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomOther(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomToggle(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomUserStatus(@Body body: Map<String, Any>): Repo<RoomUser>

    /**
     * The payload here is a bare list of room users, not a paged wrapper object.
     */
    @POST("chat/room/operate")
    suspend fun operateRoomUserList(@Body body: Map<String, Any>): Repo<List<RoomUser>>

    @POST("chat/room/operate")
    suspend fun operateRoomPending(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateSelfMic(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomWrite(@Body body: Map<String, Any>): Repo<RoomUser>

    @POST("chat/room/operate")
    suspend fun operateRoomBody(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomUser(@Body body: Map<String, Any>): Repo<RoomUser>

    @POST("chat/room/operate")
    suspend fun operateSeatLock(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomPayload(@Body args: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomMessage(@Body body: Map<String, Any>): Repo<Any>

    @POST("chat/room/operate")
    suspend fun operateRoomStatistics(@Body body: Map<String, Any>): Repo<RoomStatisticsResult>

    @GET("chat/room/user/heart")
    suspend fun sendUserHeart(@Query("channelId") channelId: String): Repo<Any>

    /**
     * joinRoom and openRoom have their own paths but share the JoinRoomResult reply type.
     */
    @POST("chat/room/join")
    suspend fun joinRoom(@Body args: Map<String, Any>): Repo<JoinRoomResult>

    @POST("chat/room/open")
    suspend fun openRoom(@Body args: Map<String, Any>): Repo<JoinRoomResult>

    @POST("ranking/rank")
    suspend fun queryRank(@Body body: Map<String, Any>): Repo<PageInfo<Rank>>

    @POST("user/follow_state")
    suspend fun getFollowState(@Body map: Map<String, Any>): Repo<Any>


    /**
     * Each map entry becomes one query parameter. Non-string values such as page numbers are
     * turned into text by Retrofit.
     */
    @GET("chat/room/queryPageUserRank")
    suspend fun queryPageUserRank(@QueryMap query: Map<String, Any>): Repo<UserRankResult>

    /**
     * Values are nullable here because the gift body can carry a null "source" entry.
     */
    @POST("cost/give_gifts")
    suspend fun giveGifts(@Body map: Map<String, Any?>): Repo<GifResult>

    @GET("user/business_list")
    suspend fun getBusinessList(): Repo<BusinessListResult>

    @POST("cost/send_message_live")
    suspend fun sendLiveMessage(@Body body: Map<String, Any>): Repo<LiveMessageResult>

    @GET("chat/room/refreshRoomInfo")
    suspend fun refreshRoomInfo(@QueryMap query: Map<String, Any>): Repo<RefreshRoomInfoResult>

    /**
     * Takes no arguments at all, so nothing in the request names a room.
     */
    @GET("chat/room/checkIn")
    suspend fun checkInRoom(): Repo<CheckInResult>
}
