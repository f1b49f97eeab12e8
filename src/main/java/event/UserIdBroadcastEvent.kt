/*
 * LiveEventBus message carrying a user ID; a plain class, so compared by identity.
 */
package event

import com.jeremyliao.liveeventbus.core.LiveEvent

class UserIdBroadcastEvent(val userId: String) : LiveEvent
