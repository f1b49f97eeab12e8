/*
 * Loads the fans club state for a chat number and joins the club, publishing results through
 * LiveData for the UI. getFansClub replaces clubLiveData with either the returned club or an error
 * code and message. join reads joinDiamonds from that loaded club, so it does nothing until a load
 * has stored one. A successful join posts to joinResultLiveData and then reloads the club.
 */
package com.melnolia.mate.live.wish.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.api2.LiveRoomApi
import com.melnolia.mate.account.UserInfo
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.ext.isMainThread
import kotlinx.coroutines.launch
import app.logging.Logger
import app.network.ApiClient
import app.wish.FansClubJoinState
import app.wish.FansClubViewState

class FansClubViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * The service is created through ApiClient on first use, not when the ViewModel is built.
     */
    private val apiService: Lazy<LiveRoomApi> = lazy { ApiClient.getService(LiveRoomApi::class.java) }
    val userLiveData = UnPeekLiveData<UserInfo>()

    val joinResultLiveData = UnPeekLiveData<FansClubJoinState>()

    /**
     * Seeded with a default state so the non-null checks in getFansClub pass on the first load.
     */
    val clubLiveData = MutableLiveData<FansClubViewState>(FansClubViewState())

    private val api: LiveRoomApi
        get() = apiService.value

    /**
     * Work runs in viewModelScope; onComplete runs after a success response, an error response, or
     * an exception thrown inside the try block.
     */
    fun getFansClub(chatNumber: String, onComplete: (() -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val repo = api.getFanClubInfo(chatNumber)
                // The current state must exist before it is replaced
                if (repo.isSuccess) {
                    // LiveData.setValue may only be called on the main thread, so other threads
                    // use postValue, which delivers the value later on the main thread.
                    if (isMainThread()) {
                        if (clubLiveData.value == null) {
                            throw NullPointerException("LiveData<${FansClubViewState::class.java}> not contain value.")
                        }
                        // A new state object replaces the old one rather than copying it, so a
                        // success does not carry over earlier error fields, and an error state is
                        // built without the previously loaded club.
                        clubLiveData.value = FansClubViewState(fansClub = repo.data)
                    } else {
                        if (clubLiveData.value == null) {
                            throw NullPointerException("LiveData<${FansClubViewState::class.java}> not contain value.")
                        }
                        clubLiveData.postValue(FansClubViewState(fansClub = repo.data))
                    }
                } else {
                    if (isMainThread()) {
                        if (clubLiveData.value == null) {
                            throw NullPointerException("LiveData<${FansClubViewState::class.java}> not contain value.")
                        }
                        clubLiveData.value = FansClubViewState(
                            errorCode = repo.code,
                            errorMessage = repo.messageEx()
                        )
                    } else {
                        if (clubLiveData.value == null) {
                            throw NullPointerException("LiveData<${FansClubViewState::class.java}> not contain value.")
                        }
                        clubLiveData.postValue(
                            FansClubViewState(
                                errorCode = repo.code,
                                errorMessage = repo.messageEx()
                            )
                        )
                    }
                }
                onComplete?.invoke()
            } catch (e: Exception) {
                onComplete?.invoke()
                Logger.error(TAG, "getFansClub failed", e)
            }
        }
    }

    fun join(chatNumber: String) {
        // With no loaded club, or a null joinDiamonds, the call returns before any request is
        // made.
        val joinDiamonds = clubLiveData.value?.fansClub?.joinDiamonds ?: return
        val params = mapOf<String, Any>(
            "chatNumber" to chatNumber,
            "joinDiamonds" to joinDiamonds
        )
        viewModelScope.launch {
            try {
                val repo = api.joinFanClub(params)
                // Both the success flag and data equal to true are required; a success response
                // whose data is false or null is published as an error state carrying repo.code.
                if (repo.isSuccess && repo.data == true) {
                    joinResultLiveData.postValue(
                        FansClubJoinState(joined = true)
                    )
                    // Reloads so that clubLiveData reflects the new membership; this starts its
                    // own coroutine and passes no onComplete.
                    getFansClub(chatNumber)
                } else {
                    joinResultLiveData.postValue(
                        FansClubJoinState(
                            errorCode = repo.code,
                            errorMessage = repo.messageEx()
                        )
                    )
                }
            } catch (e: Exception) {
                // Thrown errors are only logged, so observers of joinResultLiveData receive no
                // state for them.
                Logger.error(TAG, "fansClub join failed", e)
            }
        }
    }

    companion object {
        const val TAG = "tag_wish"
    }
}
