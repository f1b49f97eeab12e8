package app.events2

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * Posted when an operation is picked from a room member's operate menu.
 */
object UserOperateEvent : LiveEvent
