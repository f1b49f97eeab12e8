package app.live.state

import com.melnolia.mate.live.api.model.OnlineInfo

//在线信息
data class OnlineInfoState (
    val isLoading: Boolean = false,
    val onlineInfo: OnlineInfo? = null,
    val errorMsg: String? = null
)
