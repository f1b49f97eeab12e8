/*
 * Maps a label string to its Tab; null or unknown labels return null.
 */
package app.ui

fun String?.findTabByLabel(): Tab? {
    return when (this) {
        Tab.Home.label -> Tab.Home
        Tab.Moment.label -> Tab.Moment
        Tab.Chats.label -> Tab.Chats
        Tab.Me.label -> Tab.Me
        else -> null
    }
}
