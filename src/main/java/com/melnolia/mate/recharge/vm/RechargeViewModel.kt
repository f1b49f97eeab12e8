/*
 * Loads the diamond product list for channel 2 inside viewModelScope and publishes each step as a
 * ProductListViewState. Each step copies the current state, so fields the step does not set are
 * kept. The loading flag is set before the request and cleared on success or failure.
 */
package com.melnolia.mate.recharge.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.recharge2.DiamondRuleApi
import app.ext.isMainThread
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import com.melnolia.mate.recharge.api.bean.Product
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.launch

class RechargeViewModel : ViewModel() {
    /**
     * On success productList holds the data and the error fields are null. On failure productList
     * is null and the error fields are set.
     */
    data class ProductListViewState(
        val isLoading: Boolean = false,
        val productList: List<Product>? = null,
        val errorCode: Int? = null,
        val errorMessage: String? = null
    )
    val productState = UnPeekLiveData(ProductListViewState())
    fun loadProducts(){
        viewModelScope.launch {
            // The state must hold a value; it is set directly on the main thread and posted otherwise
            val initial = productState.value
                ?: throw NullPointerException("LiveData<${ProductListViewState::class.java}> not contain value.")
            // Only isLoading changes here. A list already shown stays visible while the reload
            // runs.
            if (isMainThread()) productState.value = initial.copy(isLoading = true)
            else productState.postValue(initial.copy(isLoading = true))
            var exception: Exception? = null
            // Any Exception from the request becomes a null result, and the exception is kept so
            // that an error message can be built from it later.
            val result = try {
                ApiClient.getService(DiamondRuleApi::class.java).fetchDiamondRules(mapOf("channel" to 2))
            } catch (e: Exception) {
                exception = e
                null
            }
            // A null result, from an exception, counts as failure here because null is not equal
            // to true.
            if (result?.isSuccess == true) {
                // The state is read again because it may have changed while the request was
                // suspended.
                val loaded = productState.value
                    ?: throw NullPointerException("LiveData<${ProductListViewState::class.java}> not contain value.")
                val newState = loaded.copy(
                    isLoading = false,
                    productList = result.data?.vos,
                    errorCode = null,
                    errorMessage = null
                )
                if (isMainThread()) productState.value = newState
                else productState.postValue(newState)
            } else {
                // The result may be null here, so both error values come from the null-receiving
                // extensions, and the message can also draw on the caught exception.
                val errorCode = result.getErrorCode()
                val errorMessage = result.getErrorMessage(exception)
                val failed = productState.value
                    ?: throw NullPointerException("LiveData<${ProductListViewState::class.java}> not contain value.")
                val newState = failed.copy(
                    isLoading = false,
                    productList = null,
                    errorCode = errorCode,
                    errorMessage = errorMessage
                )
                if (isMainThread()) productState.value = newState
                else productState.postValue(newState)
            }
        }
    }
}
