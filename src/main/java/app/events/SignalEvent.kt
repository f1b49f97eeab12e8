package app.events

import com.jeremyliao.liveeventbus.core.LiveEvent

/** 无载荷的事件 */
class SignalEvent : LiveEvent
