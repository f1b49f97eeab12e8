/*
 * A LiveEventBus event carrying the id of the moment it concerns.
 */
package moment

import com.jeremyliao.liveeventbus.core.LiveEvent

data class MomentNotLikeEvent(
    val momentId: Long
) : LiveEvent
