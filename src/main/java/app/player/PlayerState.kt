/*
 * Playback states, compared by declaration order in isAtLeast.
 */
package app.player

enum class PlayerState {
    Idle,
    Preparing,
    Playing,
    Paused,
    PausedByManual,
    Stopped,
    Completed,
    Error;

    fun isAtLeast(target: PlayerState): Boolean {
        return this >= target
    }
}
