/*
 * Holds the current-user id provider that PushHandler.onMessage compares against; it stays null
 * until assigned.
 */
package app.push

object PushUserIdHolder {
    var userIdProvider: (() -> String?)? = null
}
