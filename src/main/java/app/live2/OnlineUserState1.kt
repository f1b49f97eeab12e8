/*
 * Holds a loading flag, optional OnlineModel and optional error message, defaulting to not loading
 * with neither set.
 */
package app.live2

import com.melnolia.mate.live.api.model.OnlineModel

data class OnlineUserState1(
    val isLoading: Boolean = false,
    val online: OnlineModel? = null,
    val errorMsg: String? = null
)
