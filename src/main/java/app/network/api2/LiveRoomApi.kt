/*
 * Declares the Retrofit suspend endpoints of the live room, grouped into room and PK, wishes, gift
 * wall, fan club and chat. Reads mostly send a caller-built @QueryMap by GET and writes send a
 * @Body map by POST, so the request keys are chosen at each call site. A null value in any
 * @QueryMap, including the Map<String, Any?> ones, makes Retrofit throw IllegalArgumentException
 * before sending. Each method returns the Repo envelope directly, so a non-2xx reply surfaces as
 * HttpException. getLiveRoomInfo and startOrEndLiveShow share cost/start_end_live_show and differ
 * only in the map passed and the type parsed.
 */
package app.network.api2

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.live.api.model.AgoraTokenResult
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.api.model.ConnectMicResult
import com.melnolia.mate.live.api.model.ContributionListResult
import com.melnolia.mate.live.api.model.ContributionRankingResult
import com.melnolia.mate.live.api.model.GameConfigResult
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.HaveGiftCountResult
import com.melnolia.mate.live.api.model.JoinOrLeaveLiveResult
import com.melnolia.mate.live.api.model.LiveHotValueResult
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.LivePkListResult
import com.melnolia.mate.live.api.model.LiveRoomInfoResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.NobleOnlineResult
import com.melnolia.mate.live.api.model.OnlineInfo
import com.melnolia.mate.live.api.model.OnlineModel
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.api.model.RealTimeRevenue
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.live.api.model.ShowTotalTimeResult
import com.melnolia.mate.live.api.model.UpdateLineStatusResult
import com.melnolia.mate.live.api.model.WishSupporterRankResult
import com.melnolia.mate.live.core.entity.LivesListBean
import com.melnolia.mate.live.follow.FollowDataList
import com.melnolia.mate.live.follow.FollowStateData
import com.melnolia.mate.live.wish.model.FansClub
import com.melnolia.mate.live.wish.model.GiftWallData
import com.melnolia.mate.live.wish.model.GiftWallDataInfo
import com.melnolia.mate.live.wish.model.GiftWallSettings
import com.melnolia.mate.live.wish.model.GiftWallTopData
import com.melnolia.mate.live.wish.model.WishListData
import app.annotation.ApiMarker
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 直播房间相关接口
 * 包含：房间信息、PK、礼物、榜单、用户操作等
 */
@ApiMarker
@JvmSuppressWildcards
interface LiveRoomApi {

    /**
     * 获取房间是否关注
     * */
    @GET("user/get_follow_state")
    suspend fun getFollowState(
        @QueryMap map: Map<String, Any>
    ): Repo<FollowStateData>

    /**
     * 关注
     * */
    @POST("user/follow_state")
    suspend fun updateFollowState(
        @Body map: Map<String, Any>
    ): Repo<FollowStateData>

    /**
     * 获取关注列表
     * */
    @GET("user/get_follow_list")
    suspend fun getFollowList(
        @QueryMap map: Map<String, Any>
    ): Repo<FollowDataList>

    /**
     * 获取房间信息
     * */
    @GET("cost/start_end_live_show")
    suspend fun getLiveRoomInfo(
        @QueryMap map: Map<String, Any>
    ): Repo<LiveRoomInfoResult>

    /**
     * 获取房间公告
     * */
    @GET("room/get_room_notice")
    suspend fun getRoomNotice(
        @QueryMap map: Map<String, Any>
    ): Repo<LiveRoomNotice>

    /**
     * 修改房间公告
     * */
    @POST("room/update_room_notice")
    suspend fun updateRoomNotice(
        @Body map: MutableMap<String, Any>
    ): Repo<Any>

    /**
     * 获取直播列表
     * */
    @POST("user/live_chat")
    suspend fun getLivesList(
        @Body map: MutableMap<String, Any>
    ): Repo<LivesListBean>

    /**
     * 修改用户状态
     * */
    @POST("user/change_status")
    suspend fun changeUserStatus(
        @Body map: MutableMap<String, Any>
    ): Repo<Any>

    /**
     *  获取房间Banner
     * */
    @GET("data/get_banner_config")
    suspend fun getBannerConfig(
        @QueryMap map: Map<String, Any>
    ): Repo<BannerResult>

    /**
     * 获取声网 Token
     * */
    @GET("room/agora_token")
    suspend fun getAgoraToken(
        @QueryMap map: Map<String, Any>
    ): Repo<AgoraTokenResult>

    /**
     * 获取房间PK状态
     * */
    @GET("roomPk/select_pk_info_status")
    suspend fun getPkInfoStatus(
        @QueryMap map: Map<String, Any>
    ): Repo<LiveInvitePkResult>

    /**
     * 获取房间PK配置
     * */
    @GET("roomPk/config")
    suspend fun getPkConfig(): Repo<LivePkConfigResult>

    /**
     * 发起  PK邀请
     * */
    @POST("roomPk/invite_pk")
    suspend fun invitePk(
        @Body map: Map<String, Any>
    ): Repo<LiveInvitePkResult>

    /**
     * 获取连麦列表
     * */
    @GET("live_mic/list")
    suspend fun getConnectMicList(@Query("roomNumber") roomNumber: String): Repo<ConnectMicResult>

    /**
     * 更新连麦状态
     * */
    @POST("live_mic/update_status")
    suspend fun updateMicStatus(
        @Body map: Map<String, Any?>
    ): Repo<Any>

    /**
     * 邀请用户上麦
     * */
    @POST("live_mic/invite_join")
    suspend fun inviteMicLine(
        @Body map: Map<String, Any?>
    ): Repo<Any>

    /**
     * 更新连线状态
     * */
    @GET("user/update_line_status")
    suspend fun updateLineStatus(
        @QueryMap map: Map<String, Any?>
    ): Repo<UpdateLineStatusResult>

    /**
     * 开始，结束直播
     * */
    @GET("cost/start_end_live_show")
    suspend fun startOrEndLiveShow(
        @QueryMap map: Map<String, Any?>
    ): Repo<Any>

    /**
     * 加入，退出房间
     * */
    @GET("cost/join_or_out_live")
    suspend fun joinOrLeaveLive(
        @QueryMap map: Map<String, Any?>
    ): Repo<JoinOrLeaveLiveResult>

    //-----------------------------心愿------------------------------------

    // 查看礼物所需数量
    @GET("wish/haveGiftCount/{giftId}")
    suspend fun getHaveGiftCount(@Path(value = "giftId") giftId: Long): Repo<HaveGiftCountResult>

    // 查看礼物详情 ( 获取礼物 )
    @GET("wish/gift/{giftId}")
    suspend fun getWishGift(@Path(value = "giftId") giftId: Long): Repo<Gift>

    // 保存心愿
    @POST("wish/save")
    suspend fun saveWish(@Body params: Map<String, Any>): Repo<Any>

    // 获取礼物所需心愿列表
    @GET("wish/list/{anchorUserId}")
    suspend fun getWishList(@Path(value = "anchorUserId") anchorUserId: String): Repo<WishListData>

    @POST("room/room_live_users")
    suspend fun getLiveRoomUsers(@Body body: Map<String, @JvmSuppressWildcards Any>): Repo<OnlineModel>

    /**
     * The room head count uses the same POST-with-body pattern as the user list above, but its
     * path is room/room_live_num and the reply parses as OnlineInfo rather than OnlineModel, so
     * the two calls return different types. The body map again allows only non-null values, and
     * the wildcard suppression on Any serves the same purpose as above. Unwrapping OnlineInfo from
     * the Repo envelope is left to the caller.
     */
    @POST("room/room_live_num")
    suspend fun getLiveRoomNum(@Body body: Map<String, @JvmSuppressWildcards Any>): Repo<OnlineInfo>

    // 获取心愿支持者排行
    @GET("wish/guardRank/{anchorUserId}")
    suspend fun getWishGuardRank(@Path(value = "anchorUserId") anchorUserId: String): Repo<WishSupporterRankResult>

    //-----------------------------礼物墙------------------------------------

    // 获取礼物墙
    @GET("gift_wall/list")
    suspend fun getGiftWallList(@Query("chatNumber") chatNumber: String): Repo<GiftWallData>

    // 获取礼物某个用户排行
    @GET("gift_wall/user_top")
    suspend fun getGiftWallUserTop(@Query("giftId") giftId: Long, @Query("chatNumber") chatNumber: String): Repo<GiftWallDataInfo>

    // 获取礼物排行
    @GET("gift_wall/step_top")
    suspend fun getStepTopGifts(@QueryMap params: Map<String, String>): Repo<GiftWallTopData>

    // 检测用户是否上过榜
    @GET("gift_wall/check_top")
    suspend fun checkGiftWallTop(@Query("chatNumber") chatNumber: String): Repo<Map<String, Any>?>

    // 获取礼物墙设置
    @GET("gift_wall/setting/list")
    suspend fun getGiftWallSettings(@Query("chatNumber") chatNumber: String): Repo<GiftWallSettings>

    // 保存礼物墙设置
    @POST("gift_wall/setting/save")
    suspend fun saveGiftWallSetting(@Body params: Map<String, Any>): Repo<Any>

    //-----------------------------粉丝团------------------------------------

    // 加入粉丝团
    @POST("fan_club/join")
    suspend fun joinFanClub(@Body params: Map<String, Any>): Repo<Boolean>

    /**
     * Like the gift wall calls, the fan club is keyed by a chatNumber query, while the wish calls
     * key by anchorUserId in the path, so callers need the matching identifier for each group.
     * chatNumber is a non-null String, so Retrofit always adds it to the query and URL-encodes it.
     * Joining the club returns a bare Repo<Boolean>, while this read parses the club as FansClub.
     */
    @GET("fan_club/info")
    suspend fun getFanClubInfo(@Query("chatNumber") chatNumber: String): Repo<FansClub>

    //-----------------------------聊天室------------------------------------

    @POST("cost/send_message_live")
    suspend fun sendLiveMessage(
        @Body map: Map<String, Any?>
    ): Repo<LiveMessageResult>

    /**
     * 赠送礼物
     * */
    @POST("cost/give_gifts")
    suspend fun sendGifts(
        @Body map: Map<String, Any?>
    ): Repo<GifResult>

    /**
     * 获取礼物列表
     * */
    @POST("data/gift_list")
    suspend fun getGiftList(
        @Body map: Map<String, Any>
    ): Repo<PageInfo<Gift>>

    /**
     * 获取排行榜
     * */
    @POST("ranking/rank")
    suspend fun getRank(
        @Body map: Map<String, Any>
    ): Repo<PageInfo<Rank>>

    /**
     * 获取实时收入
     * */
    @GET("cost/realTimeRevenue")
    suspend fun getRealTimeRevenue(
        @QueryMap map: Map<String, Any?>
    ): Repo<RealTimeRevenue>

    /**
     * 获取主播今日统计(通话次数、通话时长、今日收入)
     * */
    @GET("cost/live_statistics")
    suspend fun getLiveStatistics(@Query("userIdEx") userIdEx: String): Repo<StatisticsDataResult>

    /**
     * 扣费
     * */
    @POST("cost/deduction")
    suspend fun deductCost(
        @Body map: Map<String, Any?>
    ): Repo<String>

    /**
     * 邀请视频聊天
     * */
    @POST("cost/voice_video")
    suspend fun requestVoiceVideo(
        @Body map: Map<String, Any?>
    ): Repo<ChatCallResult>

    /**
     * 获取用户详情
     */
    @GET("user/show_detail")
    suspend fun getUserDetail(
        @QueryMap map: Map<String, Any>
    ): Repo<UserInfo>

    /**
     * 直播间获取用户详情
     */
    @GET("user/show_user_detail_room")
    suspend fun getUserDetailInRoom(
        @QueryMap map: Map<String, Any>
    ): Repo<UserInfo>

    /**
     * 观看时长
     * */
    @GET("cost/show_total_time")
    suspend fun getShowTotalTime(
        @QueryMap map: Map<String, Any?>
    ): Repo<ShowTotalTimeResult>

    /**
     * Posts a caller-built map to room/record_agora_join_error. The trailing comma after the
     * parameter is allowed in Kotlin and changes nothing. The body must be a MutableMap<String,
     * Any>, so callers cannot pass a read-only mapOf result, and no value may be null. The
     * converter serializes the map as given. The reply payload is typed Any, so the caller gets
     * the Repo envelope back with no typed data.
     */
    @POST("room/record_agora_join_error")
    suspend fun recordAgoraJoinError(
        @Body body: MutableMap<String, Any>,
    ): Repo<Any>

    /**
     * PC 推流信息
     */
    @GET("room/pc_live_info")
    suspend fun getPcLiveInfo(): Repo<Any>

    /**
     * Same shape as the Agora join error record: a POST to room/add_taboo_log with a
     * non-null-valued map body and an untyped Repo<Any> reply. Here the parameter is a read-only
     * Map, so an immutable mapOf result is accepted. recordAgoraJoinError and updateRoomNotice, by
     * contrast, require a MutableMap at the call site.
     */
    @POST("room/add_taboo_log")
    suspend fun addTabooLog(@Body params: Map<String, Any>): Repo<Any>

    /**
     * 跳转到官网
     * */
    @POST("room/jump_official_website")
    suspend fun jumpOfficialWebsite(
        @Body map: Map<String, Any>
    ): Repo<Any>

    /**
     * 获取贡献榜
     * */
    @GET("room/contribution_ranking")
    suspend fun getContributionRanking(
        @QueryMap map: Map<String, Any>
    ): Repo<ContributionRankingResult>

    /**
     * 获取PK列表
     * */
    @POST("roomPk/room_pk_list")
    suspend fun getPkList(
        @Body map: Map<String, Any>
    ): Repo<LivePkListResult>

    /**
     * 获取PK结果
     */
    @GET("roomPk/pk_result_info")
    suspend fun getPkResult(
        @QueryMap map: Map<String, Any>
    ): Repo<PkResult>

    /**
     * 获取PK贡献列表
     * */
    @GET("roomPk/contribution")
    suspend fun getPkContribution(
        @QueryMap body: Map<String, Any>,
    ): Repo<ContributionListResult>

    /**
     * 修改PK静音状态
     * */
    @GET("roomPk/update_pk_mute_status")
    suspend fun updatePkMuteStatus(
        @QueryMap body: Map<String, Any>,
    ): Repo<Any>

    /**
     * 更新PK状态
     * */
    @POST("roomPk/update_pk_status")
    suspend fun updatePkStatus(
        @Body params: MutableMap<String, Any>,
    ): Repo<LiveInvitePkResult>

    /**
     * 获取游戏配置
     */
    @GET("turntable_game/get_game_config")
    suspend fun getGameConfig(
        @QueryMap params: Map<String, Any>
    ): Repo<GameConfigResult>

    /**
     * 获取尊贵粉丝在线列表
     */
    @GET("room/room_live_noble_users")
    suspend fun getNobleOnlineUsers(
        @QueryMap params: Map<String, Any>
    ): Repo<NobleOnlineResult>

    /**
     * 获取实时热度值
     */
    @GET("room/get_popularity")
    suspend fun getPopularity(@Query("roomNumber") roomNumber: String): Repo<LiveHotValueResult>

    /**
     * 获取用户黑名单
     */
    @GET("user/show_black_list")
    suspend fun getBlackList(): Repo<PageInfo<UserInfo>>

    /**
     * 聊天室操作
     */
    @POST("chat/room/operate")
    suspend fun operateChatRoom(@Body params: MutableMap<String, Any>): Repo<NobleOnlineResult>
}
