package app.events

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * LiveEvent without payload: the "continue watching" row of the episodes channel is fetched again.
 */
class WatchingEpisodesChangedEvent : LiveEvent
