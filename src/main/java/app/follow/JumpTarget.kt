/*
 * Numeric codes for onJumpAction: 1 opens chat and 2 opens live.
 */
package app.follow

enum class JumpTarget(val type: Int) {
    Chat(1),
    Live(2)
}
