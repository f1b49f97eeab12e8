/*
 * LiveEventBus message holding one user ID, compared by identity, not value.
 */
package event

import com.jeremyliao.liveeventbus.core.LiveEvent

class UserIdEvent(val userId: String) : LiveEvent
