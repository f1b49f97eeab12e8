/*
 * Playback stages that AudioPlayer reports to listeners through setState.
 */
package app.audio2

enum class PlayState {
    Default,
    Prepare,
    Prepared,
    Started,
    Paused,
    Completed,
    Error
}
