package app.live.state

import com.melnolia.mate.live.api.model.LiveRoomInfo

//直播间主播
data class LiveHostViewState (
    val isLoading: Boolean = false,
    val roomInfo: LiveRoomInfo? = null,
    val errorMsg: String? = null
)
