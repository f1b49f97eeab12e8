/*
 * Stateless singleton object that implements the LiveEventBus LiveEvent interface.
 */
package app.events2

import com.jeremyliao.liveeventbus.core.LiveEvent

object AppLiveEvent : LiveEvent
