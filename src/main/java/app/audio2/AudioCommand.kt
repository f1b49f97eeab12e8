/*
 * Ties each playback action to a fixed string name, read through the command property.
 */
package app.audio2

enum class AudioCommand(val command: String) {
    AudioStart("audio_start"),
    AudioPause("audio_pause"),
    AudioSeekPosition("audio_seek_position"),
    AudioBackoff("audio_backoff"),
    AudioForward("audio_forward"),
    AudioSpeed("audio_speed"),
    AudioStop("audio_stop")
}
