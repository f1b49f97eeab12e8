/*
 * LiveEventBus event carrying cate and detailId for not-liked content.
 */
package app.event

import com.jeremyliao.liveeventbus.core.LiveEvent

data class ContentNotLikeEvent(
    val cate: String,
    val detailId: Long
) : LiveEvent
