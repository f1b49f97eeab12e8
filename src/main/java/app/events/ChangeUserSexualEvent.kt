/*
 * Bus event carrying a Gender value under the property sexual.
 */
package app.events

import app.model.enums.Gender
import com.jeremyliao.liveeventbus.core.LiveEvent

data class ChangeUserSexualEvent(val sexual: Gender) : LiveEvent
