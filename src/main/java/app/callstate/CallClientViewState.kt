/*
 * Immutable state holding a loading flag, optional error details and a call-time refresh value.
 */
package app.callstate

import app.ui2.ConsumableValue

data class CallClientViewState(
    val isLoading: Boolean = false,
    val errorCode: Int? = null,
    val errorMsg: String? = null,
    val refreshCallTime: ConsumableValue<Long>? = null,
)
