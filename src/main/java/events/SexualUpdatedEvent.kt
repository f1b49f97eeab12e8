package events

/**
 * Posted after the user's sexual setting changed; the feed lists reload on it.
 */
typealias SexualUpdatedEvent = app.events.FeedReloadEvent
