package event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 直播间已关闭
 */
data class LiveCloseEvent(val channelId: String, val currentOpenCount: Int) : LiveEvent
