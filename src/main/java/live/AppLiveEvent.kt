/*
 * A singleton that implements LiveEvent and adds no members of its own.
 */
package live

import com.jeremyliao.liveeventbus.core.LiveEvent

object AppLiveEvent : LiveEvent {

}
