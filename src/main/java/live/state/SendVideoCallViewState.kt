package live.state

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.api.model.ChatCallResult

/**
 * A default instance is not loading and holds neither a call nor an error.
 */
data class SendVideoCallViewState(
    val isLoading: Boolean = false,
    val callUser: UserInfo? = null,
    val callResult: ChatCallResult? = null,
    val errorMsg: String? = null
)
