/*
 * Two live-session roles, each carrying its own integer code.
 */
package app.account

enum class LiveRole(val value: Int) {
    Host(0), Client(1)
}
