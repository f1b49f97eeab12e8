/*
 * Bus event carrying the index of a reselected tab.
 */
package app.events

import com.jeremyliao.liveeventbus.core.LiveEvent

data class TabReselectedEvent(val index: Int) : LiveEvent
