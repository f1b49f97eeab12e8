package app.events

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * LiveEvent without payload: the home feed lists reload from the first page.
 */
class FeedReloadEvent : LiveEvent
