/*
 * Wraps RoomApi in callback-style methods that each launch one coroutine on the given scope,
 * AppScope by default. Every method builds a request map, usually with a fixed "operateType"
 * string for the shared operate endpoint. It then awaits the suspend call and reports the result
 * through optional onSuccess and onFailure lambdas. A thrown exception is logged under "tag_room"
 * and replaced by a null response. Any null response or one without isSuccess goes to onFailure,
 * with a code and message taken from getErrorCode and getErrorMessage. Only getUserInfo returns
 * its Job; every other call cannot be cancelled by the caller except through the scope it was
 * launched in.
 */
package app.room.api

import app.common.ResourceUtils
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.scope2.AppScope
import com.melnolia.channel.R
import com.melnolia.channel.api.data.BlacklistUsersResult
import com.melnolia.channel.api.data.BusinessListResult
import com.melnolia.channel.api.data.CheckInResult
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.api.data.RefreshRoomInfoResult
import com.melnolia.channel.api.data.RoomStatisticsResult
import com.melnolia.channel.api.data.SeatInfoResult
import com.melnolia.channel.api.data.UserRankResult
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.Rank
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import token.TokenGenerator

/**
 * 房间业务 API 门面。
 */
class RoomService {
    @JvmName("roomApi")
    fun getApi() = api

    /**
     * Created through ApiClient.getService on first use and then reused by this RoomService
     * instance. The lazy delegate's default mode guards that first creation across threads.
     */
    private val api by lazy { ApiClient.getService(RoomApi::class.java) }

     /**
      * Sends ownerUserId under the "chatNumber" key to the ranking endpoint. onSuccess gets only
      * the vos list from the returned page, and that list is typed nullable, so it may be null
      * even when the request succeeds.
      */
     fun getPlatformRanks(
          scope: CoroutineScope = AppScope,
          channelId: String,
          ownerUserId: String,
          onSuccess: ((List<Rank>?) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               // Any exception from the request or from parsing is logged and folded into a null
               // repo. Errors therefore reach the caller only through onFailure, never as a thrown
               // exception.
               val repo = try {
                    getApi().queryRank(mapOf("channelId" to channelId, "chatNumber" to ownerUserId))
               } catch (e: Exception) {
                    Logger.e("tag_room", "getPlatformRanks fail", e)
                    null
               }
               val data = repo?.data
               // Success needs three things: a response, the server's isSuccess flag, and a
               // non-null payload. A successful reply with empty data is reported as a failure.
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data.vos)
               } else {
                    // When the call threw, repo is null here, and the code and message are
                    // whatever the two helpers derive from a null response.
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 查询房间统计信息。
      */
     fun getRoomStatistics(
          scope: CoroutineScope = AppScope,
          channelId: String,
          onSuccess: ((RoomStatisticsResult) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          // Uses operateType "502" on the shared endpoint. The RoomStatisticsResult type declared
          // on operateRoomStatistics is what shapes the parsed payload.
          scope.launch {
               val repo = try {
                    getApi().operateRoomStatistics(
                         mapOf(
                              "channelId" to channelId,
                              "operateType" to "502"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "getRoomStatistics fail", e)
                    null
               }
               val data = repo?.data
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 获取房间麦位信息。
      */
     fun getSeatInfoData(
          scope: CoroutineScope = AppScope,
          channelId: String,
          onSuccess: ((SeatInfoResult) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // Uses operateType "501" and passes the whole SeatInfoResult to onSuccess. As
                    // with statistics, a null payload counts as failure.
                    getApi().operateSeatInfo(
                         mapOf(
                              "channelId" to channelId,
                              "operateType" to "501"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "getSeatInfoData fail", e)
                    null
               }
               val data = repo?.data
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 获取指定成员的详细资料。
      */
     fun getUserInfo(
          scope: CoroutineScope = AppScope,
          channelId: String,
          targetUserId: String,
          onSuccess: ((RoomUser) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ): Job = scope.launch {
          // Unlike the other wrappers, this returns the launched Job, so the caller can cancel a
          // pending lookup. Cancelling before the reply arrives means neither callback runs with a
          // result. onSuccess receives data.userInfo, not the full result.
          val repo = try {
               getApi().operateRoomUserInfo(
                    mapOf(
                         "channelId" to channelId,
                         "targetUserId" to targetUserId,
                         "operateType" to "510"
                    )
               )
          } catch (e: Exception) {
               Logger.e("tag_room", "getUserInfo fail", e)
               null
          }
          val data = repo?.data
          if (repo != null && repo.isSuccess && data != null) {
               onSuccess?.invoke(data.userInfo)
          } else {
               onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
          }
     }

     /**
      * 查询分页用户排行。
      */
     fun getUserRank(
          scope: CoroutineScope = AppScope,
          channelId: String,
          bizType: Int,
          queryCycle: String,
          current: Int,        // 页码
          pageSize: Int,       // 每页数量
          onSuccess: ((UserRankResult?) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // A GET whose query string is built from the map. current and pageSize go
                    // through unchecked, so their range rules are whatever the server enforces.
                    getApi().queryPageUserRank(
                         mapOf(
                              "channelId" to channelId,
                              "bizType" to bizType,
                              "queryCycle" to queryCycle,
                              "current" to current,
                              "pageSize" to pageSize
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "getUserRank fail", e)
                    null
               }
               // Only the success flag is checked here, so onSuccess can receive null data and
               // callers must handle that.
               if (repo != null && repo.isSuccess) {
                    onSuccess?.invoke(repo.data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 将指定用户抱下麦。
      */
     fun holdOffSeat(
          scope: CoroutineScope = AppScope,
          channelId: String,
          targetUserId: String,
          onSuccess: (() -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // Uses operateType "519" with a targetUserId. The untyped reply is ignored, so
                    // onSuccess takes no arguments.
                    getApi().operateRoomToggle(
                         mapOf(
                              "channelId" to channelId,
                              "targetUserId" to targetUserId,
                              "operateType" to "519"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "holdOffSeat fail", e)
                    null
               }
               if (repo != null && repo.isSuccess) {
                    onSuccess?.invoke()
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 将指定用户抱上 Boss 麦位。
      */
     fun holdOnBossSeat(
          scope: CoroutineScope = AppScope,
          channelId: String,
          seatIndex: Int,
          targetUserId: String,
          onSuccess: ((RoomUser) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // Uses operateType "520" with both seatIndex and targetUserId. The reply is
                    // parsed as a RoomUser and must be non-null to count as success. seatIndex is
                    // forwarded without any range check.
                    getApi().operateRoomUser(
                         mapOf(
                              "channelId" to channelId, "seatIndex" to seatIndex,
                              "targetUserId" to targetUserId, "operateType" to "520"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "holdOnBossSeat fail", e)
                    null
               }
               val data = repo?.data
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

     /**
      * 将用户抱上麦。
      */
     fun holdOnSeat(
          scope: CoroutineScope = AppScope,
          channelId: String,
          seatIndex: Int,
          targetUserId: String,
          onSuccess: ((RoomUser) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // Sends the same fields as holdOnBossSeat but with operateType "507", through
                    // operateRoomWrite. Again a non-null RoomUser is required for success.
                    getApi().operateRoomWrite(
                         mapOf(
                              "channelId" to channelId, "seatIndex" to seatIndex,
                              "targetUserId" to targetUserId, "operateType" to "507"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "holdOnSeat fail", e)
                    null
               }
               val data = repo?.data
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

    /**
     * 加入房间。
     */
    fun joinRoom(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: ((JoinRoomResult) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses the dedicated join path, not the operate endpoint. The body carries only
                   // channelId.
                   getApi().joinRoom(mapOf("channelId" to channelId))
              } catch (e: Exception) {
                   Logger.e("tag_room", "joinRoom fail", e)
                   null
              }
              val data = repo?.data

              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 离开房间。
     */
    fun leaveRoom(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "504". Success depends only on the flag, since the reply
                   // payload is never read.
                   getApi().operateRoomArgs(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to "504"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "leaveRoom fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 用户下麦。
     */
    fun leaveSeat(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "518". Unlike holdOffSeat it carries neither a targetUserId
                   // nor a seatIndex.
                   getApi().operateRoomPending(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to "518"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "leaveSeat fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 开通房间。
     */
    fun openRoom(
         scope: CoroutineScope = AppScope,
         channelId: String,
         channelName: String,
         categoryId: String,
         onSuccess: ((JoinRoomResult) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses the dedicated open path with name and category. It returns the same
                   // JoinRoomResult shape as joinRoom and requires it to be non-null.
                   getApi().openRoom(
                        mapOf(
                             "channelId" to channelId,
                             "channelName" to channelName,
                             "categoryId" to categoryId
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "openRoom fail", e)
                   null
              }
              val data = repo?.data
              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 刷新房间基础信息。
     */
    fun refreshRoomInfo(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: ((RefreshRoomInfoResult) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // A GET with channelId placed in the query string through the QueryMap
                   // parameter.
                   getApi().refreshRoomInfo(mapOf("channelId" to channelId))
              } catch (e: Exception) {
                   Logger.e("tag_room", "refreshRoomInfo fail", e)
                   null
              }
              val data = repo?.data
              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 用户上麦。
     */
    fun activeSeat(
         scope: CoroutineScope = AppScope,
         channelId: String,
         seatIndex: Int,
         onSuccess: ((RoomUser) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "506" with only a seatIndex and no target user. A non-null
                   // RoomUser reply is required for success.
                   getApi().operateRoomUserUpdate(
                        mapOf(
                             "channelId" to channelId,
                             "seatIndex" to seatIndex,
                             "operateType" to "506"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "activeSeat fail", e)
                   null
              }
              val data = repo?.data

              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 从黑名单移除用户。
     */
    fun removeFromBlacklist(
         scope: CoroutineScope = AppScope,
         channelId: String,
         targetUserId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "530". The opposite action, addToBlacklist, uses "521" on
                   // the same endpoint through a different interface method.
                   getApi().operateRoomFlagged(
                        mapOf(
                             "channelId" to channelId,
                             "targetUserId" to targetUserId,
                             "operateType" to "530"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "removeFromBlacklist fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 将用户加入黑名单。
     */
    fun addToBlacklist(
         scope: CoroutineScope = AppScope,
         channelId: String,
         targetUserId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "521" with the target user. Only the success flag decides
                   // the outcome.
                   getApi().operateRoomVoid(
                        mapOf(
                             "channelId" to channelId,
                             "targetUserId" to targetUserId,
                             "operateType" to "521"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "addToBlacklist fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 举报房间。
     */
    fun reportRoom(
         scope: CoroutineScope = AppScope,
         channelId: String,
         reportReason: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "529". reportReason is sent exactly as given, with no
                   // trimming or empty check.
                   getApi().operateRoomMessage(
                        mapOf(
                             "channelId" to channelId,
                             "reportReason" to reportReason,
                             "operateType" to "529"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "reportRoom fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 查询业务列表。
     */
    fun businessList(
         scope: CoroutineScope = AppScope,
         onSuccess: ((BusinessListResult) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Takes no room or user arguments and calls a GET on the user business list
                   // path. A null payload is treated as failure.
                   getApi().getBusinessList()
              } catch (e: Exception) {
                   Logger.e("tag_room", "businessList fail", e)
                   null
              }
              val data = repo?.data
              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 发送房间心跳。
     */
    fun roomHeart(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Sends a single heartbeat request and does not repeat it. The outcome is
                   // reported once through the callbacks.
                   getApi().sendUserHeart(channelId)
              } catch (e: Exception) {
                   Logger.e("tag_room", "roomHeart fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 换麦。
     */
    fun changeSeat(
         scope: CoroutineScope = AppScope,
         channelId: String,
         seatIndex: Int,
         onSuccess: ((RoomUser) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "532" with the destination seatIndex. The updated RoomUser
                   // must be present for success.
                   getApi().operateRoomUserStatus(
                        mapOf(
                             "channelId" to channelId,
                             "seatIndex" to seatIndex,
                             "operateType" to "532"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "changeSeat fail", e)
                   null
              }
              val data = repo?.data

              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 发送礼物。
     */
    fun sendGifts(
         scope: CoroutineScope = AppScope,
         channelId: String,
         currentUserId: String,
         gift: Gift,
         giftNum: Int,
         targetUserIds: List<String>,
         source: String? = null,
         onSuccess: ((GifResult) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Posts to the gift path with fixed giveType 3 and sceneType 6. The gift id and
                   // send type come from the Gift object, and all targetUserIds go in one list.
                   // uniqueKey is computed on each call from currentUserId by TokenGenerator.
                   // source may be null, which is why this body map allows nullable values.
                   getApi().giveGifts(
                        mapOf(
                             "giftId" to gift.id,
                             "giftNum" to giftNum,
                             "giveType" to 3,
                             "sceneType" to 6,
                             "sendType" to gift.sendType,
                             "targetIds" to targetUserIds,
                             "channelId" to channelId,
                             "uniqueKey" to TokenGenerator.generateToken(currentUserId),
                             "source" to source
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "sendGifts fail", e)
                   null
              }
              val data = repo?.data
              if (repo != null && repo.isSuccess && data != null) {
                   onSuccess?.invoke(data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 房间签到。
     */
    fun checkIn(
         scope: CoroutineScope = AppScope,
         onSuccess: ((CheckInResult?) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Takes no arguments. Only the success flag is checked, so onSuccess may
                   // receive a null CheckInResult.
                   getApi().checkInRoom()
              } catch (e: Exception) {
                   Logger.e("tag_room", "checkIn fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke(repo.data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 发送公屏消息。
     */
    fun sendLiveMessage(
         scope: CoroutineScope = AppScope,
         channelId: String,
         text: String,
         onSuccess: ((String) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Posts to the live message path, sending channelId under the "roomNumber" key.
                   getApi().sendLiveMessage(
                        mapOf(
                             "roomNumber" to channelId,
                             "message" to text
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "sendLiveMessage fail", e)
                   null
              }
              // Only the message string from the reply is used. A successful reply without a
              // message is reported as a failure.
              val message = repo?.data?.message
              if (repo != null && repo.isSuccess && message != null) {
                   onSuccess?.invoke(message)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 清空房间心动值。
     */
    fun clearRoomHeartValue(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "528" with just the channelId. Only the success flag decides
                   // the outcome.
                   getApi().operateRoomRecord(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to "528"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "clearRoomHeartValue fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置公屏状态。
     */
    fun updatePublicScreenStatus(
         scope: CoroutineScope = AppScope,
         channelId: String,
         enabled: Boolean,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // enabled=true sends operateType "523" and false sends "522".
                   getApi().operateRoomCommand(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to if (enabled) "523" else "522"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "updatePublicScreenStatus fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 关闭房间。
     */
    fun closeRoom(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "505". Compare leaveRoom, which sends "504" to the same
                   // endpoint.
                   getApi().operateRoomPayload(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to "505"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "closeRoom fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置麦位锁定状态。
     */
    fun updateSeatLockStatus(
         scope: CoroutineScope = AppScope,
         channelId: String,
         seatIndex: Int,
         locked: Boolean,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // locked=true sends operateType "508" and false sends "509". Here the true case
                   // takes the lower code, the reverse of the mic and input toggles.
                   getApi().operateSeatLock(
                        mapOf(
                             "channelId" to channelId,
                             "seatIndex" to seatIndex,
                             "operateType" to if (locked) "508" else "509"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "updateSeatLockStatus fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 编辑房间名称。
     */
    fun editRoomName(
         scope: CoroutineScope = AppScope,
         channelId: String,
         channelName: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "524" and sends the new channelName unchanged, with no
                   // length or blank check here.
                   getApi().operateRoomAction(
                        mapOf(
                             "channelId" to channelId,
                             "channelName" to channelName,
                             "operateType" to "524"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "editRoomName fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置自己的麦克风状态。
     */
    fun updateSelfMicStatus(
         scope: CoroutineScope = AppScope,
         channelId: String,
         enabled: Boolean,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // enabled=true sends operateType "513" and false sends "512". It carries no
                   // targetUserId, unlike updateUserMicStatus.
                   getApi().operateSelfMic(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to if (enabled) "513" else "512"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "updateSelfMicStatus fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 编辑房间公告。
     */
    fun editRoomNotice(
         scope: CoroutineScope = AppScope,
         channelId: String,
         notice: String,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "525". notice is sent as given, so an empty string goes to
                   // the server unchanged.
                   getApi().operateRoomOther(
                        mapOf(
                             "channelId" to channelId,
                             "notice" to notice,
                             "operateType" to "525"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "editRoomNotice fail", e)
                   null
              }

              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置目标用户的输入状态。
     */
    fun updateUserInput(
         scope: CoroutineScope = AppScope,
         channelId: String,
         targetUserId: String,
         enabled: Boolean,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // enabled=true sends operateType "517" and false sends "516", always together
                   // with the targetUserId.
                   getApi().operateUserInput(
                        mapOf(
                             "channelId" to channelId,
                             "targetUserId" to targetUserId,
                             "operateType" to if (enabled) "517" else "516"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "updateUserInput fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置对目标用户的关注状态。
     */
    fun followState(
         scope: CoroutineScope = AppScope,
         targetUserId: String,
         state: Int,
         onSuccess: ((String) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Calls the user follow path, not a room operation. The target goes under the
                   // "targetNumber" key, and state is forwarded as a raw integer.
                   getApi().getFollowState(
                        mapOf(
                             "targetNumber" to targetUserId,
                             "state" to state
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "followState fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   // Passes the server's message to onSuccess, or the localized toast_op_success
                   // string when that message is null.
                   onSuccess?.invoke(repo.message ?: ResourceUtils.getString(R.string.toast_op_success))
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 设置目标用户的麦克风状态。
     */
    fun updateUserMicStatus(
         scope: CoroutineScope = AppScope,
         channelId: String,
         targetUserId: String,
         enabled: Boolean,
         onSuccess: (() -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // enabled=true sends operateType "515" and false sends "514". It differs from
                   // updateSelfMicStatus by naming a targetUserId.
                   getApi().operateRoomBody(
                        mapOf(
                             "channelId" to channelId,
                             "targetUserId" to targetUserId,
                             "operateType" to if (enabled) "515" else "514"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "updateUserMicStatus fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke()
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 分页查询黑名单。
     */
    fun getBlacklistUsers(
         scope: CoroutineScope = AppScope,
         channelId: String,
         current: Int,
         pageSize: Int,
         onSuccess: ((BlacklistUsersResult?) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "527" with paging fields. Success checks only the flag, so
                   // onSuccess can receive a null BlacklistUsersResult.
                   getApi().operateBlacklist(
                        mapOf(
                             "channelId" to channelId,
                             "current" to current,
                             "pageSize" to pageSize,
                             "operateType" to "527"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "getBlacklistUsers fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke(repo.data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

    /**
     * 查询管理员列表。
     */
    fun getManagerUsers(
         scope: CoroutineScope = AppScope,
         channelId: String,
         onSuccess: ((List<RoomUser>?) -> Unit)? = null,
         onFailure: ((code: Int, message: String) -> Unit)? = null
    ) {
         scope.launch {
              val repo = try {
                   // Uses operateType "526". The reply is a bare list of RoomUser, and it is
                   // passed on even when null.
                   getApi().operateRoomUserList(
                        mapOf(
                             "channelId" to channelId,
                             "operateType" to "526"
                        )
                   )
              } catch (e: Exception) {
                   Logger.e("tag_room", "getManagerUsers fail", e)
                   null
              }
              if (repo != null && repo.isSuccess) {
                   onSuccess?.invoke(repo.data)
              } else {
                   onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
              }
         }
    }

     /**
      * 分页查询在线人员。
      */
     fun getOnlineUsers(
          scope: CoroutineScope = AppScope,
          channelId: String,
          pointId: String,
          current: Int,
          pageSize: Int,
          onSuccess: ((OnlineUsersResult) -> Unit)? = null,
          onFailure: ((code: Int, message: String) -> Unit)? = null
     ) {
          scope.launch {
               val repo = try {
                    // Uses operateType "503". This overload always sends pointId, even when it is
                    // blank, and requires a non-null payload.
                    getApi().operateOnlineUsers(
                         mapOf(
                              "channelId" to channelId,
                              "current" to current,
                              "pageSize" to pageSize,
                              "pointId" to pointId,
                              "operateType" to "503"
                         )
                    )
               } catch (e: Exception) {
                    Logger.e("tag_room", "getOnlineUsers fail", e)
                    null
               }
               val data = repo?.data
               if (repo != null && repo.isSuccess && data != null) {
                    onSuccess?.invoke(data)
               } else {
                    onFailure?.invoke(getErrorCode(repo), getErrorMessage(repo))
               }
          }
     }

    /**
     * A second getOnlineUsers with no scope parameter; it always runs on AppScope. Its argument
     * order puts pointId after pageSize. Unlike the overload above, it passes a possibly null
     * payload to onSuccess, and its failure lambda takes a nullable message.
     */
    fun getOnlineUsers(
        channelId: String,
        current: Int,
        pageSize: Int,
        pointId: String,
        onSuccess: ((OnlineUsersResult?) -> Unit)?,
        onFail: ((Int, String?) -> Unit)?
    ) {
        AppScope.launch {
            val data = try {
                // Built as a mutable map so pointId can be added only when needed. Here data holds
                // the whole response, not its payload.
                val args = mutableMapOf<String, Any>(
                    "channelId" to channelId,
                    "current" to current,
                    "pageSize" to pageSize,
                    "operateType" to "503",
                )
                // A blank pointId is left out of the request entirely. For example, "" or "  "
                // sends only channelId, current, pageSize and operateType.
                if (pointId.isNotBlank()) {
                    args["pointId"] = pointId
                }
                getApi().operateOnlineUsers(args)
            } catch (e: Exception) {
                Logger.e("tag_room", "getOnlineUsers fail", e)
                null
            }

            // A null response, from a thrown exception, compares as not true, so it takes the
            // failure branch.
            if (data?.isSuccess == true) {
                onSuccess?.invoke(data.data)
            } else {
                // The error helpers are called as extensions on a possibly null response, so a
                // thrown exception still produces a code and message.
                onFail?.invoke(data.getErrorCode(), data.getErrorMessage())
            }
        }
    }
}
