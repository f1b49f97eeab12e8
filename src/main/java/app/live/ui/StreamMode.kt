package app.live.ui

/**
 * Stream modes, each built with a string key that is not stored.
 */
enum class StreamMode(type: String) {
    OBS("obs"), FPS("fps"), NETWORK("network")
}
