/*
 * Immutable screen state: loading flag, optional error code and message, revenue.
 */
package app.elderel

data class EldeRelViewState(
    val isLoading: Boolean = false,
    val errorCode: Int? = null,
    val errorMsg: String? = null,
    val revenue: Float = 0f
)
