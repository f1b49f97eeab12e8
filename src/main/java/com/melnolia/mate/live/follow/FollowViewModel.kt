/*
 * Loads a paged follow list and reads or changes the follow state of one target user through the
 * live-room API service, running each request in viewModelScope. Both list loaders post a result
 * to followList or an error to listError. The state query and state update both post their result
 * or failure into the same followState stream, so observers get one object either way. A
 * successful update also broadcasts a UserFollowStatusChangeEvent on LiveEventBus.
 */
package com.melnolia.mate.live.follow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api2.LiveRoomApi
import com.melnolia.mate.auge.Repo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.errors.ApiException2
import app.follow.FollowState
import app.follow.UserFollowStatusChangeEvent
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.network.ErrorRepo

class FollowViewModel : ViewModel() {
    /**
     * The service is created on the first use of api, not when the view model is built.
     */
    private val apiLazy = lazy { ApiClient.getService(LiveRoomApi::class.java) }
    private val api: LiveRoomApi by apiLazy

    val followList = UnPeekLiveData<FollowDataList>()

    val listError = UnPeekLiveData<ErrorRepo>()

    fun getFollowList(page: Int, pageSize: Int) {
        viewModelScope.launch {
            try {
                // The page number goes under both "current" and "page", so page 2 sends current=2
                // and page=2.
                val data = mapOf("current" to page, "page" to page, "pageSize" to pageSize)
                val apiData: Repo<FollowDataList> = api.getFollowList(data)
                val list = apiData.data
                // A success flag with null data still counts as a failure and reports the
                // response's own code and message.
                if (list != null && apiData.isSuccess) {
                    followList.postValue(list)
                } else {
                    listError.postValue(ErrorRepo(apiData.code, apiData.message))
                }
            } catch (e: ApiException2) {
                // Checked before the general handler so the exception's own code is kept; any
                // other Exception is reported with code -1.
                listError.postValue(ErrorRepo(e.code, e.message))
            } catch (e: Exception) {
                listError.postValue(ErrorRepo(-1, e.message))
            }
        }
    }

    /**
     * Same flow as the two-argument loader, but the request carries followType in place of
     * "current".
     */
    fun getFollowList(followType: Int, page: Int, pageSize: Int) {
        viewModelScope.launch {
            try {
                val data =
                    mapOf("followType" to followType, "page" to page, "pageSize" to pageSize)
                val apiData: Repo<FollowDataList> = api.getFollowList(data)
                val list = apiData.data
                if (list != null && apiData.isSuccess) {
                    followList.postValue(list)
                } else {
                    listError.postValue(ErrorRepo(apiData.code, apiData.message))
                }
            } catch (e: ApiException2) {
                listError.postValue(ErrorRepo(e.code, e.message))
            } catch (e: Exception) {
                listError.postValue(ErrorRepo(-1, e.message))
            }
        }
    }

    val followState = UnPeekLiveData<FollowState>()
    val followStatus = UnPeekLiveData<Int>()

    fun getFollowState(targetNumber: String) {
        viewModelScope.launch {
            try {
                val data = mapOf("targetNumber" to targetNumber)
                val apiData: Repo<FollowStateData> = api.getFollowState(data)
                if (apiData.data != null && apiData.isSuccess) {
                    // The state comes from the server's status; every failure path fills in only
                    // the message.
                    followState.postValue(FollowState(state = apiData.data?.status))
                } else {
                    followState.postValue(FollowState(message = apiData.message))
                }
            } catch (e: ApiException2) {
                followState.postValue(FollowState(message = e.message))
            } catch (e: Exception) {
                followState.postValue(FollowState(message = e.message))
            }
        }
    }

    fun setFollowState(state: Int, targetNumber: String) {
        viewModelScope.launch {
            try {
                val data = mapOf("state" to state, "targetNumber" to targetNumber)
                val apiData: Repo<FollowStateData> = api.updateFollowState(data)
                if (apiData.data != null && apiData.isSuccess) {
                    // isFollowing follows the requested state, not the response: state 1 gives
                    // true, and 0 or any other value gives false.
                    val isFollowing = state == 1
                    followState.postValue(FollowState(isFollowing, apiData.data?.status, apiData.message))
                    // The event is posted only after a successful update and carries the requested
                    // state.
                    LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
                        .post(UserFollowStatusChangeEvent(targetNumber, state))
                } else {
                    followState.postValue(FollowState(message = apiData.message))
                }
            } catch (e: ApiException2) {
                followState.postValue(FollowState(message = e.message))
            } catch (e: Exception) {
                followState.postValue(FollowState(message = e.message))
            }
        }
    }
}
