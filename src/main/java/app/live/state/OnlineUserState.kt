package app.live.state

import com.melnolia.mate.live.api.model.OnlineModel

//用戶列表
data class OnlineUserState (
    val isLoading: Boolean = false,
    val online: OnlineModel? = null,
    val errorMsg: String? = null
)
