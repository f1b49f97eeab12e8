/*
 * Distinguishes voice from video media, each with a string key.
 */
package app.feed

enum class MediaKind(val value: String) {
    Voice("voice"),
    Video("video"),
}
