/*
 * Declares an event type for LiveEventBus's typed event posting.
 */
package app.live.event

import com.jeremyliao.liveeventbus.core.LiveEvent

class EventKey : LiveEvent
