package events

/**
 * Posted when an episode detail page closes; the "continue watching" row refreshes on it.
 */
typealias FeedDetailCloseEvent = app.events.WatchingEpisodesChangedEvent
