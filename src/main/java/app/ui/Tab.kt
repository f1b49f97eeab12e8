/*
 * Tabs, each with a label string and a position from 0 to 3.
 */
package app.ui

enum class Tab(val label: String, val index: Int) {
    Home("Home", 0),
    Moment("Moment", 1),
    Chats("Chats", 2),
    Me("Me", 3)
}
