/*
 * Loads a live room's online users and its noble users through LiveModel in coroutines on
 * viewModelScope, and publishes each outcome as a new state object on LiveData. A successful
 * response posts the data; a failed response or an exception posts a state that carries only the
 * error message. roomInfo must be set before loadOnlineList is called. bossListState changes only
 * on a successful online load with isBoss true, and errors go only to onlineListState.
 */
package com.melnolia.mate.live.dialog.vm

import app.account.AppViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.ContributionTab
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.NobleOnlineResultState
import kotlinx.coroutines.launch
import app.live2.LiveModel
import app.live.state.OnlineUserState
import app.errors.ApiException2
import app.tracking2.LiveType

class OnlineAndBossViewModel : ViewModel() {
    var roomInfo: LiveRoomInfo? = null
    var userInfo: UserInfo? = null

    /**
     * Read from the global config on every access, so it is null whenever the config or its tabs
     * are absent.
     */
    val contributionTabs: List<ContributionTab>?
        get() = AppViewModel.config?.roomContributionTabs

    private val repository = LiveModel()

    /**
     * Starts with an empty default state, so observers get a value before any load finishes.
     */
    val onlineListState = MutableLiveData(OnlineUserState())

    val bossListState = MutableLiveData(OnlineUserState())

    val nobleListState = MutableLiveData(NobleOnlineResultState())

    fun loadOnlineList(isBoss: Boolean = false) {
        // With no room set, nothing is requested and no state is posted.
        val room = roomInfo ?: return

        viewModelScope.launch {
            try {
                // The request sits inside the try, so anything it throws ends as an error state
                // rather than leaving the coroutine.
                val resp = repository.loadOnlineUsers(room.roomNumber.toLong())
                val onlineModel = resp?.data
                // A null response counts as failure, and the error state then holds a null
                // message.
                if (resp != null && resp.isSuccess) {
                    val state = OnlineUserState(online = onlineModel)
                    onlineListState.postValue(state)
                    if (isBoss) {
                        bossListState.postValue(state)
                    }
                } else {
                    onlineListState.postValue(OnlineUserState(errorMsg = resp?.message))
                }
            } catch (e: ApiException2) {
                onlineListState.postValue(OnlineUserState(errorMsg = e.message))
            } catch (e: Exception) {
                onlineListState.postValue(OnlineUserState(errorMsg = e.message))
            }
        }
    }

    fun loadNobleList(type: LiveType, rNumber: String) {
        viewModelScope.launch {
            try {
                val resp = repository.nobleOnline(type, rNumber)
                val result = resp?.data
                // records is used only when users is null, not when it is empty: users = [] stays
                // [].
                val list = result?.users ?: result?.records
                // The list is built before the success check but is only published on success.
                if (resp != null && resp.isSuccess) {
                    val state = NobleOnlineResultState(users = list)
                    nobleListState.postValue(state)
                } else {
                    nobleListState.postValue(NobleOnlineResultState(errorMsg = resp?.message))
                }
            } catch (e: ApiException2) {
                nobleListState.postValue(NobleOnlineResultState(errorMsg = e.message))
            } catch (e: Exception) {
                nobleListState.postValue(NobleOnlineResultState(errorMsg = e.message))
            }
        }
    }
}
