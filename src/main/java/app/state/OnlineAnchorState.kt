/*
 * Holds one immutable list-loading snapshot, defaulting to idle, empty and errorless.
 */
package app.state

import com.melnolia.mate.home.users.AnchorsData

data class OnlineAnchorState(
    val isLoading: Boolean = false, val data: List<AnchorsData.Vo>? = null,
    val errorMsg: String? = null,
    val isEmpty: Boolean = true
)
