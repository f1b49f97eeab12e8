/*
 * ViewModel for a menu screen inside a call: it reads the call message from saved state, loads the
 * other party's menu list and places orders for menu items. getDMenuList puts either the items or
 * an error text into menuState. orderDMenu calls the dispatch API, and on success sends an RTM
 * message to the other user and then posts it to menuMessage. Failures become toasts, and server
 * code 216 also posts refreshEvent so the UI can call getDMenuList again.
 */
package com.melnolia.mate.client.dmenu.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.GameMenuApi
import app.live2.toDMenuForMessage
import app.rtm.RtmManager
import app.toast.ToastHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.live.api.model.DMenu
import com.melnolia.mate.live.api.model.DMenuState
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.rtm.DMenuForMessage
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import foundation.fapp
import kotlinx.coroutines.launch
import app.errors.ApiException2

class ClientDMenuViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    companion object {
        const val TAG = "ClientDMenuViewModel"
    }


    /**
     * checkNotNull throws IllegalStateException when saved state has no "key_call_message", so the
     * ViewModel cannot be built without it.
     */
    private val callMessage: CallMessage = checkNotNull(
        savedStateHandle.get<CallMessage>("key_call_message")
    )

    val roomInfo: CallMessage.RoomInfo = callMessage.roomInfo

    /**
     * Always the other party: the receiver when this side sent the call message, the sender
     * otherwise.
     */
    val userId: String = if (callMessage.isSender()) callMessage.receiver.userIdEx else callMessage.sender.userIdEx

    /**
     * Unlike userId, this comes from the local side: the sender when this side sent the message.
     */
    val userType: Int? = if (callMessage.isSender()) callMessage.sender.userType else callMessage.receiver.userType

    val menuState = MutableLiveData<DMenuState>()

    val menuMessage = UnPeekLiveData<DMenuForMessage>()

    val refreshEvent = UnPeekLiveData<Boolean>()

    fun getDMenuList() {
        viewModelScope.launch {
            try {
                val apiRepo = ApiClient.getService(GameMenuApi::class.java).getMenuListUser(userId)
                if (apiRepo.isSuccess) {
                    val pageInfo = apiRepo.data
                    // A successful response with null data or null vos still posts an empty list,
                    // not an error.
                    val value = DMenuState(pageInfo?.vos ?: emptyList())
                    menuState.postValue(value)
                }else {
                    val value = DMenuState(err = apiRepo.message)
                    menuState.postValue(value)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "getDMenuList exception", e)
                val value =DMenuState(err = e.message)
                menuState.postValue(value)
            } catch (e: Exception) {
                Logger.error(TAG, "getDMenuList exception", e)
                val value =DMenuState(err = fapp.getString(com.melnolia.mate.client.R.string.toast_network_error))
                menuState.postValue(value)
            }
        }
    }

    fun orderDMenu(menu: DMenu) {
        viewModelScope.launch {
            try {
                val data = mutableMapOf<String, Any>(
                    "chatType" to callMessage.chatType,
                    "menuId" to menu.menuId,
                    "roomNumber" to roomInfo.roomNumber
                )
                val apiRepo = ApiClient.getService(GameMenuApi::class.java).dispatchMenu(data)
                if (apiRepo.isSuccess) {
                    // With no RTM session the safe call skips sending, and neither callback runs.
                    RtmManager.session?.sendDMenuMessage(
                        userId,
                        menu.toDMenuForMessage(userType),
                        {
                            // Posts only after the RTM send succeeds, so observers see messages
                            // that actually went out.
                            menuMessage.postValue(menu.toDMenuForMessage(userType))
                        }, {
                            ToastHelper.showShortToast(it.errorDescription)
                        }
                    )
                } else {
                    // Server code 216 asks the UI to reload the menu list
                    if (apiRepo.code == 216) {
                        refreshEvent.postValue(true)
                    }

                    // Code 216 still reaches this toast after refreshEvent is posted.
                    val message = apiRepo.message?:fapp.getString(R.string.toast_network_error)
                    ToastHelper.showShortToast(message)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "orderDMenu exception", e)
                ToastHelper.showShortToast(e.message)
            } catch (e: Exception) {
                Logger.error(TAG, "orderDMenu exception", e)
                ToastHelper.showShortToast(fapp.getString(R.string.toast_network_error))
            }
        }

    }


}
