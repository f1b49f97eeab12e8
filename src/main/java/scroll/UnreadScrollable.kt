package scroll

/**
 * A tab page that can scroll to its first unread item (double tap on its tab).
 */
interface UnreadScrollable {
    fun scrollToUnread()
}
