/*
 * Runs search and follow requests on a caller-supplied coroutine scope and reports each outcome
 * through optional callbacks. Each method catches and logs request exceptions, then calls
 * onSuccess when the Repo response reports success and onError otherwise. onError receives a code
 * and message derived from the response and the caught exception. The ViewModel keeps no state
 * beyond its lazily created API services.
 */
package com.melnolia.mate.ui.search.model

import androidx.lifecycle.ViewModel
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.network.api2.LiveRoomApi
import app.scope2.AppScope
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import search.SearchApi

class SearchViewModel: ViewModel() {
    /**
     * Created on first use from ApiClient and reused by both search methods.
     */
    private val searchApi by lazy {
        ApiClient.getService(SearchApi::class.java)
    }
    private val followApi by lazy {
        ApiClient.getService(LiveRoomApi::class.java)
    }

    /**
     * Either onSuccess or onError runs once per call, inside the returned Job in the caller's
     * scope; a cancelled Job runs neither.
     */
    fun searchLive(
        scope: CoroutineScope,
        keyword: String,
        onSuccess: ((List<SearchLiveInfo>?)->Unit)? = null,
        onError: ((code: Int, msg: String)->Unit)? = null,
    ) = scope.launch {
        // response stays null when the call throws, which routes to onError with the caught
        // exception passed as error.
        var response: Repo<*>? = null
        var error: Exception? = null
        try {
            response = searchApi.searchLive(mapOf("query" to keyword))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of reporting it as an error.
            throw e
        } catch (e: Exception) {
            val tag = "tag"
            Logger.error(tag, "searchLive fail", e)
            error = e
        }
        if (response != null && response.isSuccess) {
            // data is cast without a check; a null data or a missing list reaches onSuccess as
            // null.
            onSuccess?.invoke((response.data as SearchLiveResult?)?.list)
        } else {
            onError?.invoke(getErrorCode(response),getErrorMessage(response,error))
        }

    }

    /**
     * Same flow as searchLive, but the keyword is sent under the element key and the result is
     * unwrapped from PageInfo's vos.
     */
    fun searchUser(
        scope: CoroutineScope,
        keyword: String,
        onSuccess: ((List<UserInfo>?)->Unit)? = null,
        onError: ((code: Int, msg: String)->Unit)? = null
    ) = scope.launch {
            var response: Repo<*>? = null
            var error: Exception? = null
            try {
                response = searchApi.searchUser(mapOf("element" to keyword))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val tag = "tag"
                Logger.error(tag, "searchUser fail", e)
                error = e
            }
            if (response != null && response.isSuccess) {
                onSuccess?.invoke((response.data as PageInfo<UserInfo>?)?.vos)
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, error))
            }
        }

    /**
     * Unlike the search methods, this one does not return the launched Job, and scope defaults to
     * AppScope.
     */
    fun setFollowStatus(
        scope: CoroutineScope = AppScope,
        userId: String,
        state: Int,
        onSuccess: (()->Unit)? = null,
        onError: ((code: Int, msg: String)->Unit)? = null,
    ) {
        scope.launch {
            var response: Repo<*>? = null
            var error: Exception? = null
            try {
                response = followApi.updateFollowState(mapOf(
                    "targetNumber" to userId,
                    "state" to state
                ))
            } catch (e: Exception) {
                val tag = "tag"
                Logger.error(tag, "setFollowStatus fail", e)
                error = e
            }
            // onSuccess receives no payload; only the response's success flag is used.
            if (response != null && response.isSuccess) {
                onSuccess?.invoke()
            } else {
                onError?.invoke(getErrorCode(response), getErrorMessage(response, error))
            }
        }
    }
}
