/*
 * User presence states, each paired with its integer status code.
 */
package app.account

enum class UserStatus(val status: Int) {
    Offline(0), Busy(1), Idle(2), Live(4), CALLING(5)
}
