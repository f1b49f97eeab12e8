/*
 * Fetches home feed data from HomeApi inside a coroutine scope supplied by the caller, and reports
 * results through optional success and error callbacks rather than return values. Network
 * exceptions are logged and turned into a null result, so each public method picks onSuccess or
 * onError with the same isSuccess check on that result. loadFeedListData keeps a page counter that
 * is shared between its calls. A refresh resets the counter to 1 and builds header rows ahead of
 * the first page, while load more advances it and drops items already shown. The private helpers
 * fetch banners and rank lists without throwing, and filter out duplicates on the IO dispatcher.
 */
package app.api

import app.common.ResourceUtils
import app.feed.FeedType
import app.feed.HeaderResult
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage

import com.melnolia.mate.home.R
import com.melnolia.mate.home.bean.ChannelResult
import com.melnolia.mate.home.bean.FeedListResult.FeedDetail
import com.melnolia.mate.home.bean.RankListBean
import com.melnolia.mate.live.api.model.BannerResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedListModel {
    /**
     * Created on first use, so building the model does not touch ApiClient.
     */
    private val apiService: HomeApi by lazy {
        ApiClient.getService(HomeApi::class.java)
    }

    /**
     * Shared by load more and refresh; it holds the last page asked for, and only load more moves
     * it past 1.
     */
    private var currentPage: Int = 1  // 当前页

    fun loadChannelTabData(
        scope: CoroutineScope,
        onSuccess: ((channelResult: ChannelResult?) -> Unit)? = null,
        onError: ((errorCode: Int, errorMsg: String?) -> Unit)? = null
    ) {
        // Runs on the scope's own dispatcher. A request that throws becomes null, and getErrorCode
        // and getErrorMessage are then called with that null result.
        scope.launch {
            val channelResult = try {
                apiService.getChannels(mapOf())
            } catch (e: Exception) {
                Logger.info("tag", "loadChannelTabData fail")
                null
            }
            if (channelResult?.isSuccess == true) {
                onSuccess?.invoke(channelResult.data)
            } else {
                onError?.invoke(channelResult.getErrorCode(), channelResult.getErrorMessage(null))
            }
        }
    }

    /***
     * @param channelId 当前栏目id
     * @param channelSlug 栏目类型
     * @param loadMore 是否加载更多
     * @param currentList 需要加载更多时候的数据
     * @param onSuccess 加载成功callback，processedList: 处理好的数据集合, isNotEmpty: 当前数据集合是否为空
     * @param onError errorCode:错误码 errorMsg:错误msg
     */
    fun loadFeedListData(
        scope: CoroutineScope,
        channelId: String,
        channelSlug: String,
        loadMore: Boolean,
        currentList: MutableList<FeedDetail>? = null,
        onSuccess: ((processedList: List<FeedDetail>, isNotEmpty: Boolean) -> Unit)? = null,
        onError: ((errorCode: Int, errorMsg: String?) -> Unit)? = null
    ) {
        // Started on the main thread's next turn, never inside the caller: load more is asked from
        // within the list's layout, and an answer that comes back before the call suspends would
        // change the list while it is laid out.
        scope.launch(Dispatchers.Main) {
            if (loadMore) {
                // Advanced before the request so the next page is asked for; after page 1 this
                // sends current = 2.
                currentPage++
                val requestedPage = currentPage
                var feedError: Exception? = null
                val feedResult = try {
                    apiService.getFeedList(
                        mapOf("channelId" to channelId, "current" to currentPage, "pageSize" to 20)
                    )
                } catch (e: Exception) {
                    Logger.error("tag", "feedList fail", e)
                    feedError = e
                    null
                }
                if (feedResult?.isSuccess == true) {
                    val feedList = feedResult.data?.list
                    // 去重，过滤现有数据已经存在的数据
                    val processedList = filterFeedList(currentList, feedList)
                    // The flag is false when the page came back empty or every item was already
                    // shown. The counter is not rolled back in that case.
                    onSuccess?.invoke(processedList, processedList.isNotEmpty())
                    return@launch
                }
                // Rolls back only if no other call changed the counter while this one was
                // suspended. At page 2, a failing load more goes to 3 and back to 2; if a refresh
                // reset it to 1 in the meantime, it is left at 1.
                if (currentPage == requestedPage) currentPage--
                onError?.invoke(
                    feedResult.getErrorCode(),
                    feedResult.getErrorMessage(feedError)
                )
                return@launch
            }

            // A refresh always restarts paging from the first page.
            currentPage = 1
            val items = arrayListOf<FeedDetail>()
            if (channelSlug == FeedType.FeedLive.value) {
                // The banner and both rank lists are fetched one after another. Any that fail come
                // back null, and only that part is left out of the header.
                val banners = getActiveBanner(0)?.banners

                val rankCharmResult = rankList(1, 0)
                // The returned bean is tagged with the rankType it was requested with (0 or 1), so
                // the header can tell the two lists apart.
                rankCharmResult?.rankType = 0

                val charmRankListResult = rankList(1, 1)
                charmRankListResult?.rankType = 1

                // 有banner或任一榜单有数据时才添加头部
                if (!banners.isNullOrEmpty() ||
                    !rankCharmResult?.charmVOList.isNullOrEmpty() ||
                    !charmRankListResult?.charmVOList.isNullOrEmpty()
                ) {
                    // The header goes in as the first row, ahead of any feed items.
                    items.add(
                        FeedDetail(
                            headerResult = HeaderResult(
                                banners = banners,
                                rankCharmResult = rankCharmResult,
                                rankRichResult = charmRankListResult
                            )
                        )
                    )
                }
            }
            if (channelSlug == FeedType.ShortEpisodes.value) {
                // A failure here is only logged and does not fail the refresh; the row is simply
                // left out.
                val watchingEpisodesResult = try {
                    apiService.getWatchingEpisodes(mapOf())
                } catch (e: Exception) {
                    Logger.warn("tag", "getWatchingEpisodes fail", e)
                    null
                }
                val watchingData = watchingEpisodesResult?.data
                if (watchingEpisodesResult?.isSuccess == true && watchingData != null) {
                    val list = watchingData.list.orEmpty()
                    if (list.isNotEmpty()) {
                        items.add(
                            FeedDetail(watchingEpisodes = list)
                        )
                    }
                }
            }
            var feedError: Exception? = null
            val feedResult = try {
                apiService.getFeedList(
                    mapOf("channelId" to channelId, "current" to currentPage, "pageSize" to 20)
                )
            } catch (e: Exception) {
                Logger.error("tag", "feedList fail", e)
                feedError = e
                null
            }
            val feedList = feedResult?.data?.list.orEmpty()
            if (feedResult?.isSuccess == true) {
                // The title row is added only when there are albums to show under it.
                if (channelSlug == FeedType.ShortEpisodes.value && feedList.isNotEmpty()) {
                    items.add(
                        FeedDetail(
                            title = ResourceUtils.getString(R.string.text_hot_albums_title)
                        )
                    )
                }
                items.addAll(feedList)
                // On refresh the flag is always true, even if items ended up empty.
                onSuccess?.invoke(items, true)
                return@launch
            }
            // Header rows fetched above are thrown away when the feed request itself fails.
            onError?.invoke(
                feedResult.getErrorCode(),
                feedResult.getErrorMessage(feedError)
            )
        }
    }

    /**
     * 异步过滤（耗时操作放到IO线程）
     */
    private suspend fun filterFeedList(
        currentList: List<FeedDetail>?,
        newList: List<FeedDetail>?
    ): List<FeedDetail> {
        // 如果新数据为空，直接返回空列表
        if (newList.isNullOrEmpty()) {
            // An empty or null page yields an empty list, which load more reports as nothing new.
            return emptyList()
        }
        // 如果当前列表为空，无需过滤，直接返回新数据
        if (currentList.isNullOrEmpty()) {
            // Nothing to compare against, so the new page is returned as it is.
            return newList
        }

        return withContext(Dispatchers.IO) {
            // 创建过滤后的列表（只添加当前列表中不存在的项）
            val filteredList = mutableListOf<FeedDetail>()

            // Each new item is checked against every current item by uniqueId, so the cost is new
            // times current. With current ids a,b and new ids b,c the result is c. Duplicates
            // inside newList itself are kept.
            newList.forEach { newFeedDetail ->
                // 检查当前列表中是否已经存在该项（通过uniqueId比较）
                val isAlreadyExist = currentList.any { it.uniqueId == newFeedDetail.uniqueId }

                if (!isAlreadyExist) {
                    filteredList.add(newFeedDetail)
                }
            }

            filteredList
        }

    }

    private suspend fun getActiveBanner(
        bannerType: Int,
    ): BannerResult? {
        return try {
            // Returns data without checking isSuccess; only a thrown exception gives null.
            apiService.getBannerConfig(
                mapOf("bannerType" to bannerType)
            ).data
        } catch (e: Exception) {
            Logger.error("tag", "getActiveBanner fail", e)
            null
        }
    }

    private suspend fun rankList(
        rankTimeType: Int,
        rankType: Int,
    ): RankListBean? {
        return try {
            // As with the banner, a response that did not succeed still passes its data through,
            // and only exceptions give null.
            apiService.getRankList(
                mapOf("rankTimeType" to rankTimeType, "rankType" to rankType)
            ).data
        } catch (e: Exception) {
            Logger.error("tag", "rankList fail", e)
            null
        }
    }

    fun getWatchingEpisodes(
        scope: CoroutineScope,
        onSuccess: ((feedDetail: FeedDetail?) -> Unit)? = null,
        onError: ((errorCode: Int, errorMsg: String?) -> Unit)? = null
    ) {
        scope.launch {
            var watchingError: Exception? = null
            val watchingEpisodesResult = try {
                apiService.getWatchingEpisodes(mapOf())
            } catch (e: Exception) {
                Logger.warn("tag", "getWatchingEpisodes fail", e)
                watchingError = e
                null
            }
            val watchingData = watchingEpisodesResult?.data
            // A successful response with null data is sent to onError, the same as a failed
            // response.
            if (watchingEpisodesResult?.isSuccess == true && watchingData != null) {
                val list = watchingData.list.orEmpty()
                if (list.isNotEmpty()) {
                    onSuccess?.invoke(
                        FeedDetail(watchingEpisodes = list)
                    )
                    return@launch
                }
                // A successful response with an empty list reports null, which is distinct from an
                // error.
                onSuccess?.invoke(null)
                return@launch
            }
            onError?.invoke(
                watchingEpisodesResult.getErrorCode(),
                watchingEpisodesResult.getErrorMessage(watchingError)
            )
        }
    }

    fun report(
        scope: CoroutineScope,
        targetId: String?,
        targetType: String?,
        type: Int,
        onSuccess: ((isSuccess: Boolean) -> Unit)? = null,
        onError: ((errorMsg: String?) -> Unit)? = null
    ) {
        scope.launch {
            val feedResult = try {
                // Null ids are sent as empty strings rather than being left out of the map.
                apiService.reportFeed(
                    mapOf(
                        "targetId" to targetId.orEmpty(), "targetType" to targetType.orEmpty(), "type" to type
                    )
                )
            } catch (e: Exception) {
                Logger.info("tag", "report fail")
                null
            }
            if (feedResult?.isSuccess == true) {
                // The callback argument is always true; a failure reaches only onError, with a
                // message and no code.
                onSuccess?.invoke(true)
                return@launch
            }
            onError?.invoke(
                feedResult.getErrorMessage()
            )
        }
    }
}
