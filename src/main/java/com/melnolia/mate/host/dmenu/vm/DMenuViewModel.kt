/*
 * Manages a list of menu entries through GameMenuApi: add, delete, reorder and fetch. Each call
 * launches a coroutine on viewModelScope. A successful add, delete or reorder posts a done flag in
 * DMenuState and then calls getMyDMenuList, which posts the refreshed list or an error message.
 * Failures of add, delete and reorder only show a toast, while fetch failures go into the state
 * stream. Gift picks and menu index changes are passed on through separate UnPeekLiveData
 * channels.
 */
package com.melnolia.mate.host.dmenu.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.GameMenuApi
import app.toast.ToastHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.DMenuState
import com.melnolia.mate.live.api.model.Gift
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import foundation.getApplication
import kotlinx.coroutines.launch
import app.errors.ApiException2

class DMenuViewModel : ViewModel() {
    companion object {
        /**
         * Log tag passed to every Logger.error call in this class.
         */
        const val TAG = "GameViewModel"
    }

    /**
     * Each post replaces the whole DMenuState, so an observer sees one outcome per emission: a
     * done flag, a list or an error.
     */
    private val mutableState = MutableLiveData<DMenuState>()

    val state: LiveData<DMenuState>
        get() = mutableState

    /**
     * Gift picks travel here rather than through DMenuState, so they are delivered as separate
     * events.
     */
    val giftEvent = UnPeekLiveData<Gift>()

    val menuIndex = UnPeekLiveData<Int>()

    fun addDMenu(name: String, giftId: Long, giftNum: Int) {
        viewModelScope.launch {
            try {
                val params = mutableMapOf<String, Any>(
                    "title" to name,
                    "giftId" to giftId,
                    "giftNum" to giftNum
                )
                val repo = ApiClient.getService(GameMenuApi::class.java).addMenu(params)
                // On success the add flag is posted first. The refresh then launches its own
                // coroutine, so the new list arrives as a later, separate emission.
                if (repo.isSuccess) {
                    val body = DMenuState(addMenuDone = true)
                    mutableState.postValue(body)
                    getMyDMenuList()
                } else {
                    // A server-side rejection is only shown as a toast. State is left unchanged,
                    // so state observers never see this failure.
                    ToastHelper.showShortToast(repo.message)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                ToastHelper.showShortToast(e.message)
            } catch (e: Exception) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                ToastHelper.showShortToast(e.message)
            }
        }
    }

    fun postGift(gift: Gift) {
        // postValue lets this be called from any thread.
        this.giftEvent.postValue(gift)
    }

    fun postMenuIndex(index: Int) {
        menuIndex.postValue(index)
    }

    fun delDMenu(id: Long) {
        viewModelScope.launch {
            try {
                val repo = ApiClient.getService(GameMenuApi::class.java).deleteMenu(id)
                if (repo.isSuccess) {
                    val body = DMenuState(delMenuDone = true)
                    mutableState.postValue(body)
                    getMyDMenuList()
                } else {
                    ToastHelper.showShortToast(repo.message)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                ToastHelper.showShortToast(e.message)
            } catch (e: Exception) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                ToastHelper.showShortToast(e.message)
            }
        }
    }

    /**
     * 拖动排序
     */
    fun dragSort(params: List<Map<String, Any>>) {
        viewModelScope.launch {
            try {
                // The whole ordered list is sent under the single key dtoList in one
                // updateSerialNo request.
                val requestParams = mutableMapOf<String, Any>("dtoList" to params)
                val repo = ApiClient.getService(GameMenuApi::class.java).updateSerialNo(requestParams)
                if (repo.isSuccess) {
                    // A reorder posts the same delMenuDone flag as a delete, so observers cannot
                    // tell the two apart.
                    val body = DMenuState(delMenuDone = true)
                    mutableState.postValue(body)
                    getMyDMenuList()
                } else {
                    ToastHelper.showShortToast(repo.message)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "dragSort exception", e)
                ToastHelper.showShortToast(e.message)
            } catch (e: Exception) {
                Logger.error(TAG, "dragSort exception", e)
                ToastHelper.showShortToast(e.message)
            }
        }
    }

    // 获取菜单列表
    fun getMyDMenuList() {
        viewModelScope.launch {
            try {
                val repo = ApiClient.getService(GameMenuApi::class.java).getMenuListChat()
                if (repo.isSuccess) {
                    // A null data or a null vos becomes an empty list, so success always carries a
                    // non-null list.
                    val list = repo.data?.vos ?: emptyList()
                    val body = DMenuState(vos = list)
                    mutableState.postValue(body)
                } else {
                    // Unlike the mutating calls, fetch failures are stored in err for the observer
                    // to show, not shown as a toast here.
                    val body = DMenuState(err = repo.message)
                    mutableState.postValue(body)
                }
            } catch (e: ApiException2) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                val body = DMenuState(err = e.message)
                mutableState.postValue(body)
            } catch (e: Exception) {
                Logger.error(TAG, "getMyDMenuList exception", e)
                // Non-API exceptions are shown as the generic network error string rather than
                // their own message.
                val body = DMenuState(err = getApplication().getString(R.string.toast_network_error))
                mutableState.postValue(body)
            }
        }
    }
}
