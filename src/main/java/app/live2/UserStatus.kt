/*
 * Maps each user presence state to an integer status code from 0 to 5.
 */
package app.live2

enum class UserStatus(val status: Int) {
    Offline(status = 0),
    Busy(status = 1),
    Idle(status = 2),
    Logout(status = 3),
    Background(status = 4),
    Foreground(status = 5),

    ;
}
