package app.live.state

import com.melnolia.mate.live.api.model.GameConfigResult

// 直播间游戏配置状态
data class GameConfigState(
    val isLoading: Boolean = false,
    val config: GameConfigResult? = null,
    val errorMsg: String? = null
)
