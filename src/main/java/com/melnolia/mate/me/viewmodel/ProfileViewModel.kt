/*
 * Backs a user profile screen: it loads the target user's details, a paged list of that user's
 * works, and follow-state changes, and it runs a timer for the cover image carousel and sends feed
 * analytics events. targetUserId should be set before loadTargetUser or loadArtworkList, because
 * both send it, as an empty string or not at all when it is null. loadTargetUser fills
 * coverImagesLiveData, and startPictureRound does nothing until that list has items. The cursor is
 * shared across loadArtworkList calls, so each append continues from the previous page.
 */
package com.melnolia.mate.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.LiveRole
import app.account.UserManager
import app.errors.ApiException2
import app.follow.FollowState
import app.follow.UserFollowStatusChangeEvent
import app.logging.Logger
import app.me.cards.CardListViewState
import app.network.ApiClient
import app.network.api.UserApi
import app.network.api2.LiveRoomApi
import app.network.getErrorMessage
import app.toast.showShortToast
import app.tracking2.FeedEvent
import com.melnolia.mate.account.CoverImage
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.me.model.AuthorWorksResult
import com.melnolia.mate.me.model.Card
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    /**
     * 是否允许与目标用户交互：当前用户与目标用户均为 Client 类型时返回 false
     */
    fun canInteractWithTarget(): Boolean {
        // Both users must be Client to block interaction, so a null current user or null target
        // info makes a comparison false and the method returns true.
        if (UserManager.userInfo?.userTypeEnum == LiveRole.Client && userInfoLiveData.value?.userTypeEnum == LiveRole.Client) {
            return false
        }
        return true
    }

    fun trackCardClick(card: Card) {
        // Only Episode cards count as "shortEpisodes"; every other item type is reported as
        // "ugcContent".
        val cate = if (card.itemType == Card.ItemType.Episode) {
            "shortEpisodes"
        } else {
            "ugcContent"
        }
        // view_event_id is the id that trackCardExposure stored on the card, which links this
        // click to its earlier exposure event.
        val event = mapOf(
            "view_event_id" to card.exposureEventId,
            "cate" to cate,
            "target_id" to card.id,
            "action" to "view_detail",
            "page_name" to "personal_detail",
            "author_user_id" to (targetUserId ?: "")
        )
        StatisticsCenter.addEvent(FeedEvent.ClickFeeds.eventName, event)
    }

    fun trackCardExposure(card: Card) {
        val cate = if (card.itemType == Card.ItemType.Episode) {
            "shortEpisodes"
        } else {
            "ugcContent"
        }
        val event = mapOf(
            "cate" to cate,
            "target_id" to card.id,
            "page_name" to "personal_detail",
            "author_user_id" to (targetUserId ?: "")
        )
        // The id returned by addEvent is kept on the card so that a later trackCardClick can send
        // it.
        card.exposureEventId = StatisticsCenter.addEvent(FeedEvent.ViewFeeds.eventName, event)
    }

    val tag = "vm.profile"

    val userInfoLiveData = MutableLiveData<UserInfo>()

    val refreshLiveData = MutableLiveData<Any>()

    /**
     * 轮播图相关缓存数据
     */
    val coverImagesLiveData = MutableLiveData<List<CoverImage>>()
    private var pictureRoundJob: Job? = null
    /**
     * The timer loop checks this flag; stopPictureRound clears it.
     */
    var pictureRoundRunning = false

    val artworkListLiveData = MutableLiveData<CardListViewState>() // 存放的是作品列表数据

    /**
     * 目标用户的id
     */
    var targetUserId: String? = null

    val followStateLiveData = UnPeekLiveData<FollowState>()
    private val profileApi by lazy { ApiClient.getService(LiveRoomApi::class.java) }
    private val mediaApi by lazy { ApiClient.getService(UserApi::class.java) }

    /**
     * Paging cursor: a first-page load resets it, and each successful response replaces it.
     */
    private var cursor: String? = null

    /**
     * 加载作品列表
     */
    fun loadArtworkList(refresh: Boolean = false) {
        viewModelScope.launch {
            var result: Repo<AuthorWorksResult>? = null
            var err: Exception? = null
            // refresh == false loads the first page from an empty cursor and replaces the list;
            // refresh == true appends the next page using the stored cursor.
            if (!refresh) {
                cursor = ""
            }
            try {
                val param = mutableMapOf<String, Any>()
                // A null cursor is sent as an empty string, the same value a first-page reset
                // uses.
                param["cursor"] = cursor.orEmpty()
                param["pageSize"] = 20
                // targetId is left out of the request when no target user is set.
                this@ProfileViewModel.targetUserId?.let { param["targetId"] = it }
                result = mediaApi.getAuthorWorks(param)
            } catch (ex: Exception) {
                err = ex
            }
            val detail = result?.data

            // Success needs a non-null result, isSuccess, and non-null data; anything else,
            // including a thrown call, takes the error branch.
            if (result != null && result.isSuccess && detail != null) {
                // The cursor is updated before the list is posted, so the next append continues
                // after this page.
                cursor = detail.cursor
                if (refresh) {
                    val newList = mutableListOf<Card>()
                    // The existing cards are kept ahead of the new page, e.g. 20 held plus 20
                    // returned posts 40 cards with the response's hasMore.
                    newList.addAll(artworkListLiveData.value?.list ?: emptyList())
                    val newItem = detail.list ?: emptyList()
                    if (newItem.isNotEmpty()) {
                        newList.addAll(newItem)
                    }
                    artworkListLiveData.postValue(
                        CardListViewState(
                            newList,
                            detail.hasMore,
                            false
                        )
                    )
                } else {
                    artworkListLiveData.postValue(
                        CardListViewState(
                            detail.list
                                ?: emptyList(), detail.hasMore, false
                        )
                    )
                }
            } else {
                // result is null when the call threw, so the caught exception is passed in to
                // build the message.
                val msg = result.getErrorMessage(err)
                Logger.e(tag, "loadArtworkList onFail: $msg")
                showShortToast(msg)
                // On failure the list is replaced with an empty one, hasMore false, and the third
                // flag true, so any cards already loaded are dropped.
                artworkListLiveData.postValue(CardListViewState(emptyList(), false, true))
            }
        }
    }

    /**
     * 加载目标用户信息
     */
    fun loadTargetUser() {
        viewModelScope.launch {
            try {
                val param = mapOf("chatUserId" to targetUserId.orEmpty())
                val result = mediaApi.getUserDetail(param)
                val detail = result.data
                if (result.isSuccess && detail != null) {
                    // Set directly rather than posted, since viewModelScope runs on the main
                    // thread.
                    userInfoLiveData.value = detail

                    // 将头像插入封面图列表首位
                    val fixCoverImages = detail.coverImages?.filterNotNull()?.toMutableList() ?: mutableListOf()
                    detail.avatarUrl?.let {
                        if (it.isNotBlank()) {
                            fixCoverImages.add(
                                0,
                                CoverImage(
                                    null,
                                    null,
                                    null,
                                    it,
                                    null
                                )
                            )
                        }
                    }
                    coverImagesLiveData.postValue(fixCoverImages)
                    followStateLiveData.postValue(FollowState(detail.isFollow))
                } else {
                    Logger.e(tag, "loadTargetUser onFail: ${result.message}")
                    showShortToast(result.getErrorMessage())
                }

            } catch (ex: Exception) {
                // A thrown exception is only logged, with no toast, unlike the non-success branch
                // above.
                Logger.e(tag, "loadTargetUser onFail: $ex")
            }

        }
    }

    /**
     * 变更关注状态或者取消关注
     */
    fun setFollowState(isFollow: Int, targetNumber: String) {
        viewModelScope.launch {
            try {
                // isFollow is sent as "state", and 1 is treated as followed when the result is
                // posted.
                val map = mapOf(
                    "state" to isFollow,
                    "targetNumber" to targetNumber
                )
                val apiResult = profileApi.updateFollowState(map)
                val body = apiResult.data
                if (body != null && apiResult.isSuccess) {

                    val text = apiResult.message
                    val status = body.status
                    // The server's status and message go with the new state so observers can show
                    // the response text.
                    followStateLiveData.postValue(FollowState(isFollow == 1, status, text))
                    // The change is also broadcast on the event bus with the same target and
                    // state, so other observers of that event learn of it.
                    LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
                        .post(
                            UserFollowStatusChangeEvent(
                                targetNumber,
                                isFollow
                            )
                        )
                } else {
                    // Every failure path posts followed = false with whatever message is
                    // available.
                    followStateLiveData.postValue(FollowState(false, null, apiResult.message))
                }
            } catch (ex: ApiException2) {
                followStateLiveData.postValue(FollowState(false, null, ex.message))
            } catch (ex: Exception) {
                followStateLiveData.postValue(FollowState(false, null, ex.message))
            }
        }
    }


    /**
     * 开始启动封面图切换定时
     */
    fun startPictureRound() {
        val coverImagesCount = coverImagesLiveData.value?.size ?: 0
        // With no cover images there is nothing to rotate, so no timer starts.
        if (coverImagesCount == 0) {
            return
        }
        // Any earlier job is cancelled first, so only one loop posts ticks at a time.
        stopPictureRound()
        pictureRoundRunning = true
        pictureRoundJob = viewModelScope.launch {
            while (pictureRoundRunning) {
                // The loop posts Unit to refreshLiveData once every 3000 ms until it is stopped.
                delay(3000)
                refreshLiveData.postValue(Unit)
            }
        }
    }


    /**
     * 停止封面切换的定时
     */
    fun stopPictureRound() {
        // Clearing the flag and cancelling the job each end the loop: the flag at the next check,
        // the cancel during delay.
        pictureRoundRunning = false
        pictureRoundJob?.cancel()
        pictureRoundJob = null
    }

    /**
     * 返回true代表目标用户是当前登录用户自己，false代表是其他用户
     */
    fun isSelfProfile(): Boolean {
        // If no user is logged in, the result is true only when targetUserId is also null.
        return UserManager.userInfo?.userIdEx == targetUserId
    }
}
