package app.live.state

import com.melnolia.mate.live.api.model.LiveInvitePkResult

//pk
data class OnPkState (
    val isLoading: Boolean = false,
    val pkInfo: LiveInvitePkResult? = null,
    val errorMsg: String? = null
)
